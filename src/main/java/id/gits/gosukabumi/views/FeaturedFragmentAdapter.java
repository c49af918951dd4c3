/*
 * Feeds the dashboard's view pager three banner pages, each a fragment showing one drawable that
 * fills the page. The fragment gets its drawable id through its arguments.
 */
package id.gits.gosukabumi.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import id.gits.gosukabumi.R;

/**
 * The featured banners of the dashboard pager.
 */
public class FeaturedFragmentAdapter extends FragmentPagerAdapter {

	private static final int[] BANNERS = new int[] { R.drawable.featured_1,
			R.drawable.featured_2, R.drawable.featured_3 };

	public FeaturedFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to getCount() - 1, so it always indexes BANNERS.
		return FeaturedFragment.newInstance(BANNERS[position]);
	}

	@Override
	public int getCount() {
		return BANNERS.length;
	}

	public static class FeaturedFragment extends Fragment {
		/**
		 * Key for the drawable id in the fragment's arguments, which are kept when the system
		 * recreates the fragment.
		 */
		private static final String KEY_IMAGE = "FeaturedFragment:Image";

		/**
		 * The id goes into arguments instead of a constructor, since the system recreates
		 * fragments with the empty constructor.
		 */
		static FeaturedFragment newInstance(int image) {
			FeaturedFragment f = new FeaturedFragment();
			Bundle args = new Bundle();
			args.putInt(KEY_IMAGE, image);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			// CENTER_CROP fills the page and cuts off the overflow rather than leaving bars.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(getArguments().getInt(KEY_IMAGE));
			return image;
		}
	}
}
