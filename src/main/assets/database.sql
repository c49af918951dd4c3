-- GoSukabumi (id.gits.gosukabumi) database.sql: SQLite schema and seed data, run by DatabaseHelper.onCreate one statement at a time

-- Points of interest (rows arrive from the server)
CREATE TABLE tblpoi (
    _id INTEGER PRIMARY KEY,
    poi_Name TEXT,
    poicat_ID TEXT,
    poi_Lat TEXT,
    poi_Lng TEXT,
    poi_Address TEXT,
    city_ID TEXT,
    postal_Code TEXT,
    phone1 TEXT,
    phone2 TEXT,
    min_Price INTEGER,
    max_Price INTEGER,
    description TEXT,
    picture TEXT,
    video TEXT,
    contributor_ID TEXT,
    modified_Date TEXT,
    isPopular INTEGER
);

-- POI categories: top level has cat_Parent 0, sub-categories point to their parent id
CREATE TABLE tblpoicategory (
    _id TEXT PRIMARY KEY,
    cat_Name TEXT,
    cat_Parent TEXT
);

INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('30000', 'Wisata Kuliner', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('30010', 'Tradisional', '30000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('30020', 'Western', '30000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('30030', 'Chinese', '30000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('30040', 'Lainnya', '30000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('80000', 'Belanja', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('80010', 'Mall', '80000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('80020', 'Pasar Tradisional', '80000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('80030', 'Supermarket', '80000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('80040', 'Distro', '80000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('50000', 'Hotels', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('50010', 'Hotel Bintang 4', '50000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('50020', 'Hotel Bintang 3', '50000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('50030', 'Hotel Bintang 2', '50000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('50040', 'Wisma', '50000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('60000', 'Wisata Alam', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('60010', 'Wisata Air', '60000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('60020', 'Wisata Pegunungan', '60000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('60030', 'Outbound', '60000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('90000', 'Kantor Polisi', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('90010', 'Polres', '90000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('90020', 'Polsek', '90000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('90030', 'Pos Polisi', '90000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('90040', 'Pos Pengaturan', '90000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('40000', 'Tempat Kesehatan', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('40010', 'Rumah Sakit', '40000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('40020', 'Puskesmas', '40000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('40030', 'Klinik', '40000');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('70000', 'Mesjid', '0');
INSERT INTO tblpoicategory (_id, cat_Name, cat_Parent) VALUES ('70010', 'Masjid', '70000');

-- Public transport: angkot and bus kota lines (with waypoints) and taxis (no waypoints)
CREATE TABLE tbltransportation (
    _id INTEGER PRIMARY KEY,
    transport_Type TEXT,
    transport_Code TEXT,
    city_ID TEXT,
    contact_Number TEXT,
    description TEXT,
    picture TEXT
);

-- Stops of each line, inserted in travel order (ascending _id)
CREATE TABLE tblwaypoints (
    _id INTEGER PRIMARY KEY,
    transport_ID INTEGER,
    wp_Name TEXT,
    wp_LatLng TEXT
);

-- Lets GROUP BY transport_ID read each line in _id (travel) order
CREATE INDEX idx_waypoints_transport ON tblwaypoints (transport_ID);

INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (1, 'ANGKOT', '01', '3272', '', 'Angkot 01: Cibeureum - Terminal Sudirman', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (2, 'ANGKOT', '02', '3272', '', 'Angkot 02: Stasiun Sukabumi - Sukaraja', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (3, 'ANGKOT', '08', '3272', '', 'Angkot 08: Cisaat - Jl. Pelabuhan', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (4, 'BISKOT', 'BK1', '3272', '', 'Bus Kota 1: Terminal Sudirman - Cisaat', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (5, 'BISKOT', 'BK2', '3272', '', 'Bus Kota 2: Sukaraja - Cibeureum', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (6, 'TAXI', '', '3272', '0266 221234', 'Taksi Sukabumi Indah', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (7, 'TAXI', '', '3272', '0266 224567', 'Taksi Kencana Sukabumi', '');
INSERT INTO tbltransportation (_id, transport_Type, transport_Code, city_ID, contact_Number, description, picture) VALUES (8, 'TAXI', '', '3272', '0266 235678', 'Taksi Gemah Ripah', '');

-- Angkot 01: Cibeureum - Terminal Sudirman
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (1, 1, 'Cibeureum', '-6.9452,106.9415');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (2, 1, 'Jl. Bhayangkara', '-6.9335,106.9322');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (3, 1, 'Jl. Siliwangi', '-6.9262,106.9288');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (4, 1, 'Alun-alun', '-6.9211,106.9275');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (5, 1, 'Jl. Ahmad Yani', '-6.9206,106.9318');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (6, 1, 'Terminal Sudirman', '-6.9178,106.9372');

-- Angkot 02: Stasiun Sukabumi - Sukaraja
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (7, 2, 'Stasiun Sukabumi', '-6.9189,106.9254');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (8, 2, 'Pasar Pelita', '-6.9203,106.9262');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (9, 2, 'Alun-alun', '-6.9211,106.9275');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (10, 2, 'Jl. Ahmad Yani', '-6.9206,106.9318');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (11, 2, 'Jl. Veteran', '-6.9150,106.9395');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (12, 2, 'Sukaraja', '-6.9098,106.9565');

-- Angkot 08: Cisaat - Jl. Pelabuhan
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (13, 3, 'Cisaat', '-6.9075,106.9005');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (14, 3, 'Gunung Puyuh', '-6.9128,106.9135');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (15, 3, 'Jl. Otista', '-6.9172,106.9218');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (16, 3, 'Alun-alun', '-6.9211,106.9275');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (17, 3, 'RSUD Syamsudin', '-6.9236,106.9226');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (18, 3, 'Jl. Pelabuhan', '-6.9318,106.9162');

-- Bus Kota 1: Terminal Sudirman - Cisaat
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (19, 4, 'Terminal Sudirman', '-6.9178,106.9372');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (20, 4, 'Jl. Ahmad Yani', '-6.9206,106.9318');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (21, 4, 'Alun-alun', '-6.9211,106.9275');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (22, 4, 'Jl. Otista', '-6.9172,106.9218');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (23, 4, 'Gunung Puyuh', '-6.9128,106.9135');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (24, 4, 'Cisaat', '-6.9075,106.9005');

-- Bus Kota 2: Sukaraja - Cibeureum
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (25, 5, 'Sukaraja', '-6.9098,106.9565');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (26, 5, 'Jl. Veteran', '-6.9150,106.9395');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (27, 5, 'Jl. Siliwangi', '-6.9262,106.9288');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (28, 5, 'Jl. Bhayangkara', '-6.9335,106.9322');
INSERT INTO tblwaypoints (_id, transport_ID, wp_Name, wp_LatLng) VALUES (29, 5, 'Cibeureum', '-6.9452,106.9415');

-- Trip planner
CREATE TABLE tbltrip (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT
);

CREATE TABLE tbltripdays (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    trip_id INTEGER,
    date TEXT,
    poi_name TEXT,
    is_temp INTEGER DEFAULT 0,
    is_done INTEGER DEFAULT 0
);
