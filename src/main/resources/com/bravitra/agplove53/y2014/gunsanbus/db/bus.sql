CREATE TABLE station (
    region TEXT NOT NULL,
    station_id TEXT NOT NULL,
    station_id_sub TEXT NOT NULL DEFAULT '',
    station_name TEXT,
    station_area TEXT,
    station_type TEXT,
    station_temp TEXT,
    lat_x REAL,
    long_y REAL,
    PRIMARY KEY (region, station_id, station_id_sub)
);

CREATE TABLE route (
    region TEXT NOT NULL,
    route_id TEXT NOT NULL,
    route_id_sub TEXT NOT NULL DEFAULT '',
    route_number TEXT,
    week_interval TEXT,
    start_station TEXT,
    last_station TEXT,
    route_area TEXT,
    route_type TEXT,
    PRIMARY KEY (region, route_id, route_id_sub)
);

INSERT INTO station VALUES ('039', 'GUB305001001', '', '군산역', '군산시', '1', '', 35.9895, 126.7470);
INSERT INTO station VALUES ('039', 'GUB305001002', '', '군산시청', '군산시', '1', '', 35.9677, 126.7366);
INSERT INTO station VALUES ('039', 'GUB305001003', '', '나운동', '군산시', '1', '', 35.9640, 126.7060);
INSERT INTO station VALUES ('039', 'GUB305001004', '', '군산대학교', '군산시', '2', '', 35.9455, 126.6820);
INSERT INTO station VALUES ('039', 'GUB305001005', '', '월명공원', '군산시', '1', '', 35.9870, 126.7170);
INSERT INTO station VALUES ('039', 'GUB305001006', '', '근대역사박물관', '군산시', '1', '', 35.9900, 126.7070);
INSERT INTO station VALUES ('039', 'GUB305001007', '', '은파호수공원', '군산시', '2', '', 35.9560, 126.7250);
INSERT INTO station VALUES ('039', 'GUB305001008', '', '수송동', '군산시', '1', '', 35.9690, 126.7180);

INSERT INTO route VALUES ('039', 'GUB305000011', '', '11', '15', '군산역', '은파호수공원', '군산시', '1');
INSERT INTO route VALUES ('039', 'GUB305000012', '', '12', '20', '근대역사박물관', '수송동', '군산시', '1');
INSERT INTO route VALUES ('039', 'GUB305000009', '', '9', '30', '군산역', '나운동', '군산시', '2');
