-- thereader.sqlite: the database that BaseDatosManager copies from the assets (the build makes it with sqlite3)
-- nombre, voz, descripcion: in Spanish, the base language; idiomas_trad holds them in others
CREATE TABLE idiomas (_id INTEGER PRIMARY KEY, codigo TEXT, nombre TEXT, voz TEXT, descripcion TEXT, activo TEXT);
INSERT INTO idiomas VALUES (1, 'en', 'Inglés', 'inglés', 'El idioma inglés', 'S');
INSERT INTO idiomas VALUES (2, 'es', 'Español', 'español', 'El idioma español', 'S');

-- language idiomaid's name, voice and description, written in language idiomatrad
CREATE TABLE idiomas_trad (idiomaid INTEGER, idiomatrad INTEGER, nombre TEXT, voz TEXT, descripcion TEXT);
INSERT INTO idiomas_trad VALUES (1, 1, 'English', 'English', 'The English language');
INSERT INTO idiomas_trad VALUES (2, 1, 'Spanish', 'Spanish', 'The Spanish language');

-- version must equal the manifest's versionName, or every start copies the asset again
CREATE TABLE configuracion (_id INTEGER PRIMARY KEY, idiomaid INTEGER, nivelid INTEGER, version TEXT,
	lectura_automatica TEXT, ver_resultados TEXT, enablezoom TEXT, id_pais INTEGER, iniciado TEXT);
INSERT INTO configuracion VALUES (1, 1, 1, '1.0', 'N', 'N', 'S', 62, 'N');

-- codigo: ISO 3166 alpha-3, as Locale.getISO3Country() gives it; image: the flag drawable
CREATE TABLE paises (_id INTEGER PRIMARY KEY, nombre TEXT, defecto TEXT, referencia TEXT, codigo TEXT, image TEXT);
INSERT INTO paises VALUES (62, 'United States', 'S', 'us', 'USA', 'flag_usa');
INSERT INTO paises VALUES (20, 'Spain', 'N', 'es', 'ESP', 'flag_esp');
INSERT INTO paises VALUES (25, 'United Kingdom', 'N', 'uk', 'GBR', 'flag_gbr');

-- level 0: the main screen, in orden; level 1: the subjects
-- _id = id_categoria; nombre, voz, descripcion: in Spanish, the base language
CREATE TABLE categorias (id_categoria INTEGER PRIMARY KEY, nom_categoria TEXT, activa TEXT, nivel INTEGER, orden INTEGER,
	_id INTEGER, nombre TEXT, voz TEXT, descripcion TEXT);
INSERT INTO categorias VALUES (7, 'Favourites', 'S', 0, 1, 7, 'Favoritos', 'favoritos', 'Los feeds favoritos');
INSERT INTO categorias VALUES (6, 'My feeds', 'S', 0, 2, 6, 'Mis feeds', 'mis feeds', 'Los feeds del usuario');
INSERT INTO categorias VALUES (13, 'My country''s press', 'S', 0, 3, 13, 'Prensa de mi país', 'prensa de mi país', 'La prensa del país configurado');
INSERT INTO categorias VALUES (14, 'Search', 'S', 0, 4, 14, 'Buscar', 'buscar', 'Buscar en la prensa');
INSERT INTO categorias VALUES (19, 'Offline', 'S', 0, 5, 19, 'Sin conexión', 'sin conexión', 'Páginas guardadas para leer sin conexión');
INSERT INTO categorias VALUES (1, 'General news', 'S', 1, 1, 1, 'Noticias generales', 'noticias generales', 'Noticias generales');
INSERT INTO categorias VALUES (2, 'Economy', 'S', 1, 2, 2, 'Economía', 'economía', 'Noticias de economía');
INSERT INTO categorias VALUES (3, 'Sports', 'S', 1, 3, 3, 'Deportes', 'deportes', 'Noticias de deportes');
INSERT INTO categorias VALUES (4, 'Technology', 'S', 1, 4, 4, 'Tecnología', 'tecnología', 'Noticias de tecnología');

-- a category's name, voice and description in language idiomaid
CREATE TABLE categorias_trad (categoriaid INTEGER, idiomaid INTEGER, nombre TEXT, voz TEXT, descripcion TEXT);
INSERT INTO categorias_trad VALUES (7, 1, 'Favourites', 'favourites', 'Favourite feeds');
INSERT INTO categorias_trad VALUES (6, 1, 'My feeds', 'my feeds', 'The user''s own feeds');
INSERT INTO categorias_trad VALUES (13, 1, 'My country''s press', 'my country''s press', 'The press of the configured country');
INSERT INTO categorias_trad VALUES (14, 1, 'Search', 'search', 'Search the press');
INSERT INTO categorias_trad VALUES (19, 1, 'Offline', 'offline', 'Pages saved for reading offline');
INSERT INTO categorias_trad VALUES (1, 1, 'General news', 'general news', 'General news');
INSERT INTO categorias_trad VALUES (2, 1, 'Economy', 'economy', 'Economy news');
INSERT INTO categorias_trad VALUES (3, 1, 'Sports', 'sports', 'Sports news');
INSERT INTO categorias_trad VALUES (4, 1, 'Technology', 'technology', 'Technology news');

CREATE TABLE feeds (id_feed INTEGER PRIMARY KEY, nombre_feed TEXT, url_feed TEXT, empresa TEXT, favorito TEXT,
	image TEXT, web TEXT, id_categoria INTEGER, id_pais INTEGER, activa TEXT);
INSERT INTO feeds VALUES (1, 'The New York Times', 'https://rss.nytimes.com/services/xml/rss/nyt/HomePage.xml', 'The New York Times', 'N', 'ic_feed_nytimes', 'https://www.nytimes.com', 1, 62, 'S');
INSERT INTO feeds VALUES (2, 'The Wall Street Journal', 'https://feeds.a.dj.com/rss/RSSWorldNews.xml', 'The Wall Street Journal', 'N', 'ic_feed_wsj', 'https://www.wsj.com', 2, 62, 'S');
INSERT INTO feeds VALUES (3, 'ESPN', 'https://www.espn.com/espn/rss/news', 'ESPN', 'N', 'ic_feed_espn', 'https://www.espn.com', 3, 62, 'S');
INSERT INTO feeds VALUES (4, 'El País', 'https://feeds.elpais.com/mrss-s/pages/ep/site/elpais.com/portada', 'El País', 'N', 'ic_feed_elpais', 'https://elpais.com', 1, 20, 'S');
INSERT INTO feeds VALUES (5, 'Expansión', 'https://e00-expansion.uecdn.es/rss/portada.xml', 'Expansión', 'N', 'ic_feed_expansion', 'https://www.expansion.com', 2, 20, 'S');
INSERT INTO feeds VALUES (8, 'Marca', 'https://e00-marca.uecdn.es/rss/portada.xml', 'Marca', 'N', 'ic_feed_marca', 'https://www.marca.com', 3, 20, 'S');
INSERT INTO feeds VALUES (9, 'The Guardian', 'https://www.theguardian.com/uk/rss', 'The Guardian', 'N', 'ic_feed_guardian', 'https://www.theguardian.com', 1, 25, 'S');
INSERT INTO feeds VALUES (10, 'Financial Times', 'https://www.ft.com/rss/home', 'Financial Times', 'N', 'ic_feed_ft', 'https://www.ft.com', 2, 25, 'S');
INSERT INTO feeds VALUES (11, 'BBC Technology', 'https://feeds.bbci.co.uk/news/technology/rss.xml', 'BBC News', 'N', 'ic_feed_bbc', 'https://www.bbc.co.uk/news/technology', 4, 25, 'S');

-- the user's own feeds; NOT NULL: the upgrade's null pair, when there were none, must not add a row
CREATE TABLE feeds2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre_feed TEXT NOT NULL, url_feed TEXT NOT NULL);

-- the articles RSSReader stores for reading offline
CREATE TABLE articulos (title TEXT, description TEXT, link TEXT, pubdate TEXT, image TEXT, id_feed INTEGER);
