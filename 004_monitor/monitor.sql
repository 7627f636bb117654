CREATE DATABASE IF NOT EXISTS monitor DEFAULT CHARACTER SET utf8mb4;
USE monitor;

CREATE TABLE IF NOT EXISTS invoke_info (
    id INT AUTO_INCREMENT PRIMARY KEY,
    project_name VARCHAR(128),
    host VARCHAR(255),
    port INT,
    servlet TEXT,
    path TEXT
);

CREATE TABLE IF NOT EXISTS invoke_beat (
    host VARCHAR(255) NOT NULL,
    project_name VARCHAR(128) NOT NULL,
    beat_date INT NOT NULL,
    beat_time INT NOT NULL,
    UNIQUE KEY uk_beat (host, project_name, beat_date, beat_time)
);
