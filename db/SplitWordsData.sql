-- Rebuild: sqlite3 src/main/assets/SplitWordsData.sqlite < db/SplitWordsData.sql
-- The game's data, read by DataBaseHelper: levels, per-language categories (1 fr, 2 en, 3 de, 4 es, 5 nl),
-- words with their syllables separated by "/", and countries by ISO 3166 numeric code.
-- user_version stays 0: DataBaseHelper registers version 1, and a higher stored version would not open.
PRAGMA page_size = 1024;
DROP TABLE IF EXISTS levels;
DROP TABLE IF EXISTS categories_1;
DROP TABLE IF EXISTS categories_2;
DROP TABLE IF EXISTS categories_3;
DROP TABLE IF EXISTS categories_4;
DROP TABLE IF EXISTS categories_5;
DROP TABLE IF EXISTS words;
DROP TABLE IF EXISTS pays;

BEGIN TRANSACTION;

-- nbcells = nbwords * nbsyllabes = gridwidth * gridheight. Levels 97 (2 syllables) and 96 (3 syllables)
-- are also the challenge's levels. allowedtime is in seconds.
CREATE TABLE levels (levelnumber INTEGER PRIMARY KEY, nbsyllabes INTEGER, nbwords INTEGER, nbcells INTEGER, gridwidth INTEGER, gridheight INTEGER, allowedtime INTEGER);
INSERT INTO levels VALUES
(1,2,3,6,3,2,70),
(2,2,3,6,3,2,70),
(3,3,3,9,3,3,105),
(4,2,3,6,3,2,70),
(5,2,3,6,3,2,70),
(6,3,3,9,3,3,105),
(7,2,3,6,3,2,70),
(8,2,3,6,3,2,70),
(9,3,3,9,3,3,105),
(10,2,3,6,3,2,70),
(11,2,3,6,3,2,70),
(12,3,3,9,3,3,100),
(13,2,3,6,3,2,70),
(14,2,3,6,3,2,70),
(15,3,3,9,3,3,100),
(16,2,3,6,3,2,65),
(17,2,3,6,3,2,65),
(18,3,3,9,3,3,100),
(19,2,4,8,4,2,90),
(20,2,4,8,4,2,90),
(21,3,4,12,4,3,130),
(22,2,4,8,4,2,85),
(23,2,4,8,4,2,85),
(24,3,4,12,6,2,130),
(25,2,4,8,4,2,85),
(26,2,4,8,4,2,85),
(27,3,4,12,4,3,125),
(28,2,4,8,4,2,85),
(29,2,4,8,4,2,85),
(30,3,4,12,6,2,125),
(31,2,4,8,4,2,85),
(32,2,4,8,4,2,80),
(33,3,4,12,4,3,125),
(34,2,4,8,4,2,80),
(35,2,4,8,4,2,80),
(36,3,4,12,6,2,120),
(37,2,5,10,5,2,100),
(38,2,5,10,5,2,100),
(39,3,5,15,5,3,150),
(40,2,5,10,5,2,100),
(41,2,5,10,5,2,100),
(42,3,5,15,3,5,145),
(43,2,5,10,5,2,95),
(44,2,5,10,5,2,95),
(45,3,5,15,5,3,145),
(46,2,5,10,5,2,95),
(47,2,5,10,5,2,95),
(48,3,5,15,3,5,140),
(49,2,5,10,5,2,95),
(50,2,5,10,5,2,95),
(51,3,5,15,5,3,140),
(52,2,5,10,5,2,90),
(53,2,5,10,5,2,90),
(54,3,5,15,3,5,135),
(55,2,6,12,6,2,110),
(56,2,6,12,4,3,105),
(57,3,6,18,6,3,160),
(58,2,6,12,3,4,105),
(59,2,6,12,6,2,105),
(60,3,6,18,3,6,155),
(61,2,6,12,4,3,105),
(62,2,6,12,3,4,105),
(63,3,6,18,9,2,155),
(64,2,6,12,6,2,100),
(65,2,6,12,4,3,100),
(66,3,6,18,6,3,150),
(67,2,6,12,3,4,100),
(68,2,6,12,6,2,100),
(69,3,6,18,3,6,150),
(70,2,6,12,4,3,100),
(71,2,6,12,3,4,95),
(72,3,6,18,9,2,145),
(73,2,7,14,7,2,110),
(74,2,7,14,7,2,110),
(75,3,7,21,7,3,165),
(76,2,7,14,7,2,110),
(77,2,7,14,7,2,110),
(78,3,7,21,7,3,160),
(79,2,7,14,7,2,105),
(80,2,7,14,7,2,105),
(81,3,7,21,7,3,160),
(82,2,7,14,7,2,105),
(83,2,7,14,7,2,105),
(84,3,7,21,7,3,155),
(85,2,7,14,7,2,105),
(86,2,7,14,7,2,100),
(87,3,7,21,7,3,150),
(88,2,7,14,7,2,100),
(89,2,7,14,7,2,100),
(90,3,7,21,7,3,150),
(91,2,8,16,8,2,110),
(92,2,8,16,4,4,110),
(93,3,8,24,8,3,165),
(94,2,8,16,8,2,110),
(95,2,8,16,4,4,110),
(96,3,8,24,6,4,160),
(97,2,8,16,8,2,105),
(98,2,8,16,4,4,105),
(99,3,8,24,4,6,155),
(100,2,8,16,8,2,105);

-- syllablesFlag: the theme holds words of 2 syllables, of 3, or 4 for both.
CREATE TABLE categories_1 (codecat INTEGER PRIMARY KEY, category TEXT, syllablesFlag INTEGER);
INSERT INTO categories_1 VALUES (1,'Animaux',4), (2,'Fruits et légumes',2), (3,'Métiers',3);
CREATE TABLE categories_2 (codecat INTEGER PRIMARY KEY, category TEXT, syllablesFlag INTEGER);
INSERT INTO categories_2 VALUES (1,'Animals',4), (2,'Fruits and vegetables',2), (3,'Jobs',3);
CREATE TABLE categories_3 (codecat INTEGER PRIMARY KEY, category TEXT, syllablesFlag INTEGER);
INSERT INTO categories_3 VALUES (1,'Tiere',4), (2,'Obst und Gemüse',2), (3,'Berufe',3);
CREATE TABLE categories_4 (codecat INTEGER PRIMARY KEY, category TEXT, syllablesFlag INTEGER);
INSERT INTO categories_4 VALUES (1,'Animales',4), (2,'Frutas y verduras',2), (3,'Profesiones',3);
CREATE TABLE categories_5 (codecat INTEGER PRIMARY KEY, category TEXT, syllablesFlag INTEGER);
INSERT INTO categories_5 VALUES (1,'Dieren',4), (2,'Groente en fruit',2), (3,'Beroepen',3);

-- Syllables in lower case, separated by "/"; joined without the "/" they give the word.
CREATE TABLE words (language INTEGER, codecat INTEGER, nbsyllables INTEGER, word TEXT);
-- fr, Animaux, 2 syllables
INSERT INTO words VALUES (1,1,2,'la/pin'), (1,1,2,'che/val'), (1,1,2,'mou/ton'), (1,1,2,'ca/nard'), (1,1,2,'re/nard'), (1,1,2,'cha/meau'), (1,1,2,'sou/ris'), (1,1,2,'oi/seau'), (1,1,2,'pois/son'), (1,1,2,'co/chon'), (1,1,2,'hi/bou'), (1,1,2,'cas/tor');
-- fr, Animaux, 3 syllables
INSERT INTO words VALUES (1,1,3,'é/lé/phant'), (1,1,3,'cro/co/dile'), (1,1,3,'kan/gou/rou'), (1,1,3,'é/cu/reuil'), (1,1,3,'hé/ris/son'), (1,1,3,'pa/pil/lon'), (1,1,3,'an/ti/lope'), (1,1,3,'a/rai/gnée'), (1,1,3,'ca/na/ri'), (1,1,3,'chim/pan/zé'), (1,1,3,'dro/ma/daire'), (1,1,3,'per/ro/quet');
-- fr, Fruits et légumes, 2 syllables
INSERT INTO words VALUES (1,2,2,'ci/tron'), (1,2,2,'ba/nane'), (1,2,2,'me/lon'), (1,2,2,'rai/sin'), (1,2,2,'ra/dis'), (1,2,2,'na/vet'), (1,2,2,'poi/reau'), (1,2,2,'ce/rise'), (1,2,2,'to/mate'), (1,2,2,'oi/gnon'), (1,2,2,'ki/wi'), (1,2,2,'fe/nouil');
-- fr, Métiers, 3 syllables
INSERT INTO words VALUES (1,3,3,'bou/lan/ger'), (1,3,3,'char/pen/tier'), (1,3,3,'pho/to/graphe'), (1,3,3,'in/fir/mier'), (1,3,3,'pro/fes/seur'), (1,3,3,'cui/si/nier'), (1,3,3,'jar/di/nier'), (1,3,3,'po/li/cier'), (1,3,3,'mu/si/cien'), (1,3,3,'a/vo/cat'), (1,3,3,'pâ/tis/sier'), (1,3,3,'é/cri/vain');
-- en, Animals, 2 syllables
INSERT INTO words VALUES (2,1,2,'mon/key'), (2,1,2,'rab/bit'), (2,1,2,'tur/tle'), (2,1,2,'ti/ger'), (2,1,2,'li/on'), (2,1,2,'ze/bra'), (2,1,2,'pan/da'), (2,1,2,'don/key'), (2,1,2,'cam/el'), (2,1,2,'par/rot'), (2,1,2,'pen/guin'), (2,1,2,'wal/rus');
-- en, Animals, 3 syllables
INSERT INTO words VALUES (2,1,3,'el/e/phant'), (2,1,3,'kan/ga/roo'), (2,1,3,'but/ter/fly'), (2,1,3,'buf/fa/lo'), (2,1,3,'go/ril/la'), (2,1,3,'croc/o/dile'), (2,1,3,'an/te/lope'), (2,1,3,'oc/to/pus'), (2,1,3,'fla/min/go'), (2,1,3,'ko/a/la'), (2,1,3,'pel/i/can'), (2,1,3,'por/cu/pine');
-- en, Fruits and vegetables, 2 syllables
INSERT INTO words VALUES (2,2,2,'ap/ple'), (2,2,2,'lem/on'), (2,2,2,'mel/on'), (2,2,2,'or/ange'), (2,2,2,'cher/ry'), (2,2,2,'man/go'), (2,2,2,'car/rot'), (2,2,2,'on/ion'), (2,2,2,'tur/nip'), (2,2,2,'rad/ish'), (2,2,2,'pump/kin'), (2,2,2,'gar/lic');
-- en, Jobs, 3 syllables
INSERT INTO words VALUES (2,3,3,'car/pen/ter'), (2,3,3,'ar/chi/tect'), (2,3,3,'gar/den/er'), (2,3,3,'mu/si/cian'), (2,3,3,'en/gi/neer'), (2,3,3,'sci/en/tist'), (2,3,3,'jour/nal/ist'), (2,3,3,'as/tro/naut'), (2,3,3,'fire/fight/er'), (2,3,3,'po/lice/man'), (2,3,3,'ed/i/tor'), (2,3,3,'man/ag/er');
-- de, Tiere, 2 syllables
INSERT INTO words VALUES (3,1,2,'kat/ze'), (3,1,2,'af/fe'), (3,1,2,'ha/se'), (3,1,2,'lö/we'), (3,1,2,'ti/ger'), (3,1,2,'pan/da'), (3,1,2,'tau/be'), (3,1,2,'en/te'), (3,1,2,'zie/ge'), (3,1,2,'ka/mel'), (3,1,2,'schlan/ge'), (3,1,2,'spin/ne');
-- de, Tiere, 3 syllables
INSERT INTO words VALUES (3,1,3,'ka/nin/chen'), (3,1,3,'pin/gu/in'), (3,1,3,'go/ril/la'), (3,1,3,'kro/ko/dil'), (3,1,3,'schmet/ter/ling'), (3,1,3,'pa/pa/gei'), (3,1,3,'eich/hörn/chen'), (3,1,3,'schild/krö/te'), (3,1,3,'gi/raf/fe'), (3,1,3,'kän/gu/ru'), (3,1,3,'fla/min/go'), (3,1,3,'fle/der/maus');
-- de, Obst und Gemüse, 2 syllables
INSERT INTO words VALUES (3,2,2,'ap/fel'), (3,2,2,'bir/ne'), (3,2,2,'pflau/me'), (3,2,2,'kir/sche'), (3,2,2,'man/go'), (3,2,2,'zwie/bel'), (3,2,2,'gur/ke'), (3,2,2,'boh/ne'), (3,2,2,'möh/re'), (3,2,2,'ret/tich'), (3,2,2,'ki/wi'), (3,2,2,'lin/se');
-- de, Berufe, 3 syllables
INSERT INTO words VALUES (3,3,3,'po/li/zist'), (3,3,3,'mu/si/ker'), (3,3,3,'gärt/ne/rin'), (3,3,3,'tisch/le/rin'), (3,3,3,'pi/lo/tin'), (3,3,3,'jour/na/list'), (3,3,3,'ar/chi/tekt'), (3,3,3,'bä/cke/rin'), (3,3,3,'leh/re/rin'), (3,3,3,'ver/käu/fer'), (3,3,3,'sän/ge/rin'), (3,3,3,'kell/ne/rin');
-- es, Animales, 2 syllables
INSERT INTO words VALUES (4,1,2,'ga/to'), (4,1,2,'pe/rro'), (4,1,2,'va/ca'), (4,1,2,'o/so'), (4,1,2,'ti/gre'), (4,1,2,'le/ón'), (4,1,2,'pa/to'), (4,1,2,'lo/bo'), (4,1,2,'bu/rro'), (4,1,2,'ca/bra'), (4,1,2,'mo/no'), (4,1,2,'ra/na');
-- es, Animales, 3 syllables
INSERT INTO words VALUES (4,1,3,'ca/ba/llo'), (4,1,3,'co/ne/jo'), (4,1,3,'ga/lli/na'), (4,1,3,'pá/ja/ro'), (4,1,3,'ca/me/llo'), (4,1,3,'tor/tu/ga'), (4,1,3,'pin/güi/no'), (4,1,3,'go/ri/la'), (4,1,3,'ar/di/lla'), (4,1,3,'ji/ra/fa'), (4,1,3,'ba/lle/na'), (4,1,3,'pa/lo/ma');
-- es, Frutas y verduras, 2 syllables
INSERT INTO words VALUES (4,2,2,'pe/ra'), (4,2,2,'u/va'), (4,2,2,'li/ma'), (4,2,2,'fre/sa'), (4,2,2,'co/co'), (4,2,2,'man/go'), (4,2,2,'pi/ña'), (4,2,2,'a/jo'), (4,2,2,'ha/ba'), (4,2,2,'na/bo'), (4,2,2,'pa/pa'), (4,2,2,'me/lón');
-- es, Profesiones, 3 syllables
INSERT INTO words VALUES (4,3,3,'mé/di/co'), (4,3,3,'car/te/ro'), (4,3,3,'bom/be/ro'), (4,3,3,'den/tis/ta'), (4,3,3,'ar/tis/ta'), (4,3,3,'pi/lo/to'), (4,3,3,'mú/si/co'), (4,3,3,'sol/da/do'), (4,3,3,'ca/je/ro'), (4,3,3,'pes/ca/dor'), (4,3,3,'es/cri/tor'), (4,3,3,'pro/fe/sor');
-- nl, Dieren, 2 syllables
INSERT INTO words VALUES (5,1,2,'ko/nijn'), (5,1,2,'ti/ger'), (5,1,2,'pan/da'), (5,1,2,'gi/raf'), (5,1,2,'ze/bra'), (5,1,2,'ka/meel'), (5,1,2,'vo/gel'), (5,1,2,'kik/ker'), (5,1,2,'ha/vik'), (5,1,2,'dol/fijn'), (5,1,2,'be/ver'), (5,1,2,'mar/mot');
-- nl, Dieren, 3 syllables
INSERT INTO words VALUES (5,1,3,'o/li/fant'), (5,1,3,'kro/ko/dil'), (5,1,3,'pin/gu/ïn'), (5,1,3,'go/ril/la'), (5,1,3,'kan/ga/roe'), (5,1,3,'pa/pe/gaai'), (5,1,3,'eek/hoorn/tje'), (5,1,3,'fla/min/go'), (5,1,3,'ka/na/rie'), (5,1,3,'ko/a/la'), (5,1,3,'an/ti/loop'), (5,1,3,'chim/pan/see');
-- nl, Groente en fruit, 2 syllables
INSERT INTO words VALUES (5,2,2,'ap/pel'), (5,2,2,'ba/naan'), (5,2,2,'ci/troen'), (5,2,2,'me/loen'), (5,2,2,'man/go'), (5,2,2,'ki/wi'), (5,2,2,'wor/tel'), (5,2,2,'to/maat'), (5,2,2,'ra/dijs'), (5,2,2,'aard/bei'), (5,2,2,'knof/look'), (5,2,2,'per/zik');
-- nl, Beroepen, 3 syllables
INSERT INTO words VALUES (5,3,3,'ka/pi/tein'), (5,3,3,'mu/si/cus'), (5,3,3,'ar/chi/tect'), (5,3,3,'jour/na/list'), (5,3,3,'tim/mer/man'), (5,3,3,'ver/ple/ger'), (5,3,3,'ver/ko/per'), (5,3,3,'ad/vo/caat'), (5,3,3,'zan/ge/res'), (5,3,3,'lood/gie/ter'), (5,3,3,'brand/weer/man'), (5,3,3,'fo/to/graaf');

-- IDPAYS: ISO 3166 numeric code; one column per language, named as the locale's language code.
CREATE TABLE pays (IDPAYS INTEGER PRIMARY KEY, fr TEXT, en TEXT, de TEXT, es TEXT, nl TEXT);
INSERT INTO pays VALUES
(250,'France','France','Frankreich','Francia','Frankrijk'),
(840,'États-Unis','United States','Vereinigte Staaten','Estados Unidos','Verenigde Staten'),
(276,'Allemagne','Germany','Deutschland','Alemania','Duitsland'),
(724,'Espagne','Spain','Spanien','España','Spanje'),
(528,'Pays-Bas','Netherlands','Niederlande','Países Bajos','Nederland'),
(56,'Belgique','Belgium','Belgien','Bélgica','België'),
(756,'Suisse','Switzerland','Schweiz','Suiza','Zwitserland'),
(40,'Autriche','Austria','Österreich','Austria','Oostenrijk'),
(442,'Luxembourg','Luxembourg','Luxemburg','Luxemburgo','Luxemburg'),
(380,'Italie','Italy','Italien','Italia','Italië'),
(620,'Portugal','Portugal','Portugal','Portugal','Portugal'),
(826,'Royaume-Uni','United Kingdom','Vereinigtes Königreich','Reino Unido','Verenigd Koninkrijk'),
(372,'Irlande','Ireland','Irland','Irlanda','Ierland'),
(208,'Danemark','Denmark','Dänemark','Dinamarca','Denemarken'),
(752,'Suède','Sweden','Schweden','Suecia','Zweden'),
(578,'Norvège','Norway','Norwegen','Noruega','Noorwegen'),
(616,'Pologne','Poland','Polen','Polonia','Polen'),
(300,'Grèce','Greece','Griechenland','Grecia','Griekenland'),
(792,'Turquie','Turkey','Türkei','Turquía','Turkije'),
(643,'Russie','Russia','Russland','Rusia','Rusland'),
(124,'Canada','Canada','Kanada','Canadá','Canada'),
(484,'Mexique','Mexico','Mexiko','México','Mexico'),
(76,'Brésil','Brazil','Brasilien','Brasil','Brazilië'),
(32,'Argentine','Argentina','Argentinien','Argentina','Argentinië'),
(152,'Chili','Chile','Chile','Chile','Chili'),
(170,'Colombie','Colombia','Kolumbien','Colombia','Colombia'),
(604,'Pérou','Peru','Peru','Perú','Peru'),
(504,'Maroc','Morocco','Marokko','Marruecos','Marokko'),
(12,'Algérie','Algeria','Algerien','Argelia','Algerije'),
(788,'Tunisie','Tunisia','Tunesien','Túnez','Tunesië'),
(710,'Afrique du Sud','South Africa','Südafrika','Sudáfrica','Zuid-Afrika'),
(356,'Inde','India','Indien','India','India'),
(156,'Chine','China','China','China','China'),
(392,'Japon','Japan','Japan','Japón','Japan'),
(36,'Australie','Australia','Australien','Australia','Australië');

COMMIT;

PRAGMA user_version = 0;
VACUUM;
