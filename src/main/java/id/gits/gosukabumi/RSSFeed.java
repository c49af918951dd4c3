/*
 * Downloads an RSS document, parses it whole with the DOM parser, and turns every item element
 * into an RSSItem with trimmed title and description text and a parsed publish date. readFromURL
 * fills the item's private fields directly, and text pulls one child value out of an item element.
 * Any failure while fetching or parsing discards every item gathered so far.
 */
package id.gits.gosukabumi;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class RSSFeed {

	/**
	 * Plain value holder with getters only; readFromURL is the only place its fields are set.
	 */
	public static class RSSItem {
		private String title;
		private String description;
		private Date publishDate;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public Date getPublishDate() {
			return publishDate;
		}
	}

	/**
	 * An item without a readable pubDate gets the time it was read; a feed that cannot be read
	 * gives an empty list.
	 */
	public List<RSSItem> readFromURL(String address) {
		List<RSSItem> items = new ArrayList<RSSItem>();
		// Locale.US lets English day and month names in pubDate parse whatever the device's
		// default locale is.
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		try {
			InputStream is = new URL(address).openStream();
			// The search covers the whole document, so item elements are found at any depth, in
			// document order.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
					.getElementsByTagName("item");
			// The parser has already read the whole document into memory, so the stream can be
			// closed before the items are walked.
			is.close();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				RSSItem item = new RSSItem();
				item.title = text(e, "title");
				item.description = text(e, "description");
				try {
					item.publishDate = rfc822.parse(text(e, "pubDate"));
				} catch (Exception ex) {
					item.publishDate = new Date();
				}
				items.add(item);
			}
		} catch (Exception ex) {
			// Clearing makes a partly read feed look the same as a feed that could not be read at
			// all.
			items.clear();
		}
		return items;
	}

	/**
	 * Text of the first descendant with the tag, trimmed; when the tag is missing, an empty result
	 * comes back, which for pubDate fails to parse and so falls back to the read time.
	 */
	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
	}
}
