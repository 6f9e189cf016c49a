/*
 * Holds two fixed lookup tables for cause icons and default causes. A static initializer fills a
 * map from numeric icon ids to drawable resource ids once, when the class is first loaded, and
 * then wraps it read-only. getIconResource is the only accessor of that map and answers null for
 * ids it does not hold. The public causeRows table lists default causes, each row pairing one of
 * those icon ids with the same drawable the map gives for it, plus string resources, an ordering
 * number and a flag. Class loading is the only order the code needs, since both tables are
 * complete before any static member can be read.
 */
package sk.melverio.ilive.cause;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sk.melverio.ilive.R;

/**
 * All members are static, so callers use the class name and no instance carries any state of its
 * own.
 */
public class CauseCatalog {

	/**
	 * Keys are icon ids and values are drawable resource ids. The field is assigned exactly once,
	 * at the end of the static block, so getIconResource only ever sees the finished map.
	 */
	static private final Map<Integer, Integer> iconResources;
	static {
		// The entries go into a local HashMap first and are wrapped only at the end. The order of
		// the put calls carries no meaning, since a HashMap keeps no order. Putting the same id
		// twice would silently keep only the later drawable, so every new id must be checked
		// against the whole list.
		Map<Integer, Integer> imap = new HashMap<Integer, Integer>();

		// Ids 1 to 75 form one numeric block, but the source spreads it over three runs (1 to 22,
		// 23 to 40 and 41 to 75) with other sets between them. Where an entry sits in the source
		// does not change lookups.
		imap.put(1, R.drawable.ica_heartonpalm); // dlan s srdcom
		imap.put(2, R.drawable.ica_baby); // bábätko
		imap.put(3, R.drawable.ica_woman_portrait); // ziena
		imap.put(4, R.drawable.ica_womanhead); // ziena
		imap.put(5, R.drawable.ica_manhead); // muž
		imap.put(6, R.drawable.ica_businessman); // muž vo fraku
		imap.put(7, R.drawable.ica_dancer); // tanecnik
		imap.put(8, R.drawable.ica_dance); // tanec
		imap.put(9, R.drawable.ica_doctor); // lekár
		imap.put(10, R.drawable.ica_policeman); // policajt
		imap.put(11, R.drawable.ica_businessman_walking); // muž vo fraku chôdza
		imap.put(12, R.drawable.ica_family); // rodina
		imap.put(13, R.drawable.ica_parentguardian); // rodina 2
		imap.put(14, R.drawable.ica_children); // deti
		imap.put(15, R.drawable.ica_oldman); // starý muž
		imap.put(16, R.drawable.ica_teacher); // ucitel
		imap.put(17, R.drawable.ica_man_woman); // muž a zena
		imap.put(18, R.drawable.ica_people); // ludia
		imap.put(19, R.drawable.ica_couple); // dvojica
		imap.put(20, R.drawable.ica_friends); // priatelia
		imap.put(21, R.drawable.ica_student_read); // citajuci student
		imap.put(22, R.drawable.ica_student_read_l); // citajuci student
		// The 201 to 216 set. Sets are grouped by hundreds, so each one has free ids up to the
		// next hundred; here 217 to 299 have no entry.
		imap.put(201, R.drawable.ica_sun); // slnko
		imap.put(202, R.drawable.ica_moon); // mesiac
		imap.put(203, R.drawable.ica_waterdrop); // kvapka vody
		imap.put(204, R.drawable.ica_cloud); // mrak
		imap.put(205, R.drawable.ica_cloudsun); // mrak so slnkom
		imap.put(206, R.drawable.ica_thunder); // búrka
		imap.put(207, R.drawable.ica_wind); // vietor
		imap.put(208, R.drawable.ica_snowflake); // snehová vločka
		imap.put(209, R.drawable.ica_umbrella); // dáždnik
		imap.put(210, R.drawable.ica_tree); // strom
		imap.put(211, R.drawable.ica_tree2); // strom2
		imap.put(212, R.drawable.ica_palm); // palma
		imap.put(213, R.drawable.ica_flower); // kvet
		imap.put(214, R.drawable.ica_wayboard); // smerovník
		imap.put(215, R.drawable.ica_mountains); // hory
		imap.put(216, R.drawable.ica_parasol); // slnečník
		// The 301 to 310 set; ids 311 to 399 have no entry and return null from getIconResource.
		imap.put(301, R.drawable.ica_facebook); // facebook
		imap.put(302, R.drawable.ica_instagram); // instagram
		imap.put(303, R.drawable.ica_twiter); // twiter
		imap.put(304, R.drawable.ica_snapchat); // snapchat
		imap.put(305, R.drawable.ica_skype); // skype
		imap.put(306, R.drawable.ica_tumblr); // tumblr
		imap.put(307, R.drawable.ica_whatsapp); // whatsapp
		imap.put(308, R.drawable.ica_youtube); // youtube
		imap.put(309, R.drawable.ica_chat); // chat
		imap.put(310, R.drawable.ica_ipcko); // ipcko
		// Resumes the low block at 23. No lookup can run before these entries exist, because class
		// initialization finishes the whole static block before getIconResource can be called.
		imap.put(23, R.drawable.ica_alcoholic); // alkoholik
		imap.put(24, R.drawable.ica_alcoholic2); // alkoholik2
		imap.put(25, R.drawable.ica_argument); // hadka
		imap.put(26, R.drawable.ica_bullying); // sikana, šikanovanie
		imap.put(27, R.drawable.ica_oppresion); // opresia
		imap.put(28, R.drawable.ica_suppression); // zotrocenie
		imap.put(29, R.drawable.ica_swearing); // nadávky
		imap.put(30, R.drawable.ica_tiedhands); // zviazané ruky
		imap.put(31, R.drawable.ica_mockery); // posmešky
		imap.put(32, R.drawable.ica_sleep); // spánok
		imap.put(33, R.drawable.ica_headinsand); // hlava v piesku
		imap.put(34, R.drawable.ica_eye); // oko
		imap.put(35, R.drawable.ica_ear); // ucho
		imap.put(36, R.drawable.ica_lip); // ústa
		imap.put(37, R.drawable.ica_hand_pointing); // ruka kazúca prstom
		imap.put(38, R.drawable.ica_hand_sign); // ruka s nápisom
		imap.put(39, R.drawable.ica_hand_warning); // ruka s varovným znakom
		imap.put(40, R.drawable.ica_handshake); // podanie rúk
		// The 101 to 112 set. Ids 76 to 100 and 113 to 200 have no entry, so getIconResource
		// returns null for them.
		imap.put(101, R.drawable.ica_bird); // vrabec
		imap.put(102, R.drawable.ica_dove); // holub
		imap.put(103, R.drawable.ica_butterfly); // motyl
		imap.put(104, R.drawable.ica_duck); // kačka
		imap.put(105, R.drawable.ica_cat); // mačka
		imap.put(106, R.drawable.ica_dog); // pes
		imap.put(107, R.drawable.ica_fish); // ryba
		imap.put(108, R.drawable.ica_horse); // kôň
		imap.put(109, R.drawable.ica_rabbit); // králik
		imap.put(110, R.drawable.ica_rat); // potkan
		imap.put(111, R.drawable.ica_snake); // had
		imap.put(112, R.drawable.ica_squirrel); // veverica
		// Last run of the low block, 41 to 75. Many causeRows entries use ids from here (for
		// example 74, 66 and 56), so removing one leaves that row with an icon id the map can no
		// longer resolve.
		imap.put(41, R.drawable.ica_applause); // potlesk
		imap.put(42, R.drawable.ica_thumb_down); // palec dole
		imap.put(43, R.drawable.ica_thumbup); // palec hore
		imap.put(44, R.drawable.ica_handok); // '' výborne
		imap.put(45, R.drawable.ica_handpeace); // mier
		imap.put(46, R.drawable.ica_heart); // srdce
		imap.put(47, R.drawable.ica_heartbreake); // zlomené srdce
		imap.put(48, R.drawable.ica_accuse); // obvinenia
		imap.put(49, R.drawable.ica_boredom); // nuda
		imap.put(50, R.drawable.ica_death); // smrť
		imap.put(51, R.drawable.ica_disappointment); // sklamanie
		imap.put(52, R.drawable.ica_divorce); // rozviedeni
		imap.put(53, R.drawable.ica_divorce_of_parents); // rozvedení rodičia
		imap.put(54, R.drawable.ica_failure); // pád
		imap.put(55, R.drawable.ica_family_relations); // vztahy v rodine
		imap.put(56, R.drawable.ica_frustration); // frustrácia
		imap.put(57, R.drawable.ica_ignore); // ignorancia
		imap.put(58, R.drawable.ica_infidelity); // nevera
		imap.put(59, R.drawable.ica_invalid); // invalid na vozíku
		imap.put(60, R.drawable.ica_loneliness); // samota
		imap.put(61, R.drawable.ica_loss_friend); // '' strata priatela
		imap.put(62, R.drawable.ica_love_problems); // '' vztahové trápenie
		imap.put(63, R.drawable.ica_meaning_of_life); // '' hladanie zmyslu života
		imap.put(64, R.drawable.ica_partnership); // '' vztahy v partnerstve
		imap.put(65, R.drawable.ica_physical_abuse); // '' fyzické násilie
		imap.put(66, R.drawable.ica_stress); // '' stres a úzkost
		imap.put(67, R.drawable.ica_unemployment); // '' nezamestnanost
		imap.put(68, R.drawable.ica_homelessness); // '' bezdomovectvo
		imap.put(69, R.drawable.ica_conversation); // komunikácia, kecanie
		imap.put(70, R.drawable.ica_help_someone); // pomoc niekomu
		imap.put(71, R.drawable.ica_hobby); // Hobby
		imap.put(72, R.drawable.ica_motivation); // Motivácia
		imap.put(73, R.drawable.ica_social_support); // Sociálna podpora
		imap.put(74, R.drawable.ica_success); // Úspech
		imap.put(75, R.drawable.ica_guilt); // vina

//		icon set 4 books and objects
		imap.put(401, R.drawable.ica_book); // book
		// Ids 401 to 438 are continuous with no gaps; causeRows refers to 411, 415, 421 and 422
		// from this set.
		imap.put(402, R.drawable.ica_books); // books
		imap.put(403, R.drawable.ica_bell); // bell
		imap.put(404, R.drawable.ica_camera); // camera
		imap.put(405, R.drawable.ica_clock); // clock
		imap.put(406, R.drawable.ica_cleaning); // cleaning
		imap.put(407, R.drawable.ica_dice); // dice
		imap.put(408, R.drawable.ica_drama); // drama
		imap.put(409, R.drawable.ica_film); // film
		imap.put(410, R.drawable.ica_ghost); // ghost
		imap.put(411, R.drawable.ica_gift); // gift
		imap.put(412, R.drawable.ica_guitar); // guitar
		imap.put(413, R.drawable.ica_gun); // gun
		imap.put(414, R.drawable.ica_headphone); // headphone
		imap.put(415, R.drawable.ica_houses); // houses
		imap.put(416, R.drawable.ica_ipad); // ipad
		imap.put(417, R.drawable.ica_joystic); // joystic
		imap.put(418, R.drawable.ica_laptop); // laptop
		imap.put(419, R.drawable.ica_monitor); // monitor
		imap.put(420, R.drawable.ica_money_bag); // money bag
		imap.put(421, R.drawable.ica_money_deposit); // money deposit
		imap.put(422, R.drawable.ica_note); // note
		imap.put(423, R.drawable.ica_paint); // paint
		imap.put(424, R.drawable.ica_playingcards); // playingcards
		imap.put(425, R.drawable.ica_recorder); // recorder
		imap.put(426, R.drawable.ica_scoopshovel); // scoopshovel
		imap.put(427, R.drawable.ica_tools); // tools
		imap.put(428, R.drawable.ica_shopping); // shopping
		imap.put(429, R.drawable.ica_smooth); // smooth
		imap.put(430, R.drawable.ica_sofa); // sofa
		imap.put(431, R.drawable.ica_tv); // tv
		imap.put(432, R.drawable.ica_vacumcleaner); // vacumcleaner
		imap.put(433, R.drawable.ica_toy); // toy
		imap.put(434, R.drawable.ica_smoking); // smoking
		imap.put(435, R.drawable.ica_briefcase); // briefcase
		imap.put(436, R.drawable.ica_church); // church
		imap.put(437, R.drawable.ica_school); // school
		imap.put(438, R.drawable.ica_drugs); // drugs
//		icon set 5 foods and drinks
		imap.put(501, R.drawable.ica_alcohol); // alcohol
		// Ids 501 to 514; causeRows uses 506 from this set.
		imap.put(502, R.drawable.ica_beer); // beer
		imap.put(503, R.drawable.ica_juice); // juice
		imap.put(504, R.drawable.ica_wine); // wine
		imap.put(505, R.drawable.ica_burger); // burger
		imap.put(506, R.drawable.ica_cake); // cake
		imap.put(507, R.drawable.ica_candle_cake); // candle_cake
		imap.put(508, R.drawable.ica_chocolate); // chocolate
		imap.put(509, R.drawable.ica_coffe); // coffe
		imap.put(510, R.drawable.ica_frenchfries); //  frenchfries
		imap.put(511, R.drawable.ica_fruit); // fruit
		imap.put(512, R.drawable.ica_icecream); //  icecream
		imap.put(513, R.drawable.ica_pizza); //  pizza
		imap.put(514, R.drawable.ica_soup); //  soup
		//		icon set 6 sports
		imap.put(601, R.drawable.ica_basketball); // basketball
		// Ids 601 to 618; causeRows uses 604 from this set.
		imap.put(602, R.drawable.ica_darts); //  darts
		imap.put(603, R.drawable.ica_boxing); //  boxing
		imap.put(604, R.drawable.ica_run); //  run
		imap.put(605, R.drawable.ica_cycling); //  cycling
		imap.put(606, R.drawable.ica_fitnes); //  fitnes
		imap.put(607, R.drawable.ica_football); //  football
		imap.put(608, R.drawable.ica_hockey); //  hockey
		imap.put(609, R.drawable.ica_skating); //  skating
		imap.put(610, R.drawable.ica_surfing); //  surfing
		imap.put(611, R.drawable.ica_swiming); //  swiming
		imap.put(612, R.drawable.ica_tenis); //  tenis
		imap.put(613, R.drawable.ica_tabletenis); //  tabletenis
		imap.put(614, R.drawable.ica_sailor); //  sailor
		imap.put(615, R.drawable.ica_yoga1); //  yoga1
		imap.put(616, R.drawable.ica_yoga2); //  yoga2
		imap.put(617, R.drawable.ica_yoga3); //  yoga3
		imap.put(618, R.drawable.ica_massage); //  massage
//		icon set 7 symbols
		imap.put(701, R.drawable.ica_question_mark); //  question mark
		// Ids 701 to 712; letters and digits follow in the same hundred, starting at 750.
		imap.put(702, R.drawable.ica_exclamation_mark); //  exclamation mark
		imap.put(703, R.drawable.ica_finish_flag); //  finish flag
		imap.put(704, R.drawable.ica_prohibition); //  prohibition
		imap.put(705, R.drawable.ica_christian); //  christian
		imap.put(706, R.drawable.ica_yinyang); //  yinyang
		imap.put(707, R.drawable.ica_islam); //  islam
		imap.put(708, R.drawable.ica_hindu); //  hindu
		imap.put(709, R.drawable.ica_david_star); //  david star
		imap.put(710, R.drawable.ica_allatra); //  allatra
		imap.put(711, R.drawable.ica_smile); //  smile
		imap.put(712, R.drawable.ica_sad); //  sad
// icon set 8 digits and letters
		imap.put(750, R.drawable.ica_letter_a); //  letter a
		imap.put(751, R.drawable.ica_letter_b); //  letter b
		imap.put(752, R.drawable.ica_letter_c); //  letter c
		imap.put(753, R.drawable.ica_letter_d); //  letter d
		imap.put(754, R.drawable.ica_letter_e); //  letter e
		imap.put(755, R.drawable.ica_letter_f); //  letter f
		imap.put(756, R.drawable.ica_letter_g); //  letter g
		imap.put(757, R.drawable.ica_letter_h); //  letter h
		imap.put(758, R.drawable.ica_letter_i); //  letter i
		imap.put(759, R.drawable.ica_letter_j); //  letter j
		imap.put(760, R.drawable.ica_letter_k); //  letter k
		imap.put(761, R.drawable.ica_letter_l); //  letter l
		imap.put(762, R.drawable.ica_letter_m); //  letter m
		imap.put(763, R.drawable.ica_letter_n); //  letter n
		imap.put(764, R.drawable.ica_letter_o); //  letter o
		imap.put(765, R.drawable.ica_letter_p); //  letter p
		imap.put(766, R.drawable.ica_letter_q); //  letter q
		imap.put(767, R.drawable.ica_letter_r); //  letter r
		imap.put(768, R.drawable.ica_letter_s); //  letter s
		imap.put(769, R.drawable.ica_letter_t); //  letter t
		imap.put(770, R.drawable.ica_letter_u); //  letter u
		imap.put(771, R.drawable.ica_letter_v); //  letter v
		// No letter w has an id: 771 is v and 772 is x. Past v, a letter's id is therefore not 750
		// plus its alphabet position, and the 25 letters end at 774.
		imap.put(772, R.drawable.ica_letter_x); //  letter x
		imap.put(773, R.drawable.ica_letter_y); //  letter y
		imap.put(774, R.drawable.ica_letter_z); //  letter z
		// Digit ids are 775 plus the digit; for example, digit 7 is 775 + 7 = 782 and digit 9 is
		// 784, the highest id in the map.
		imap.put(775, R.drawable.ica_number_0); //  number_0
		imap.put(776, R.drawable.ica_number_1); //  number_1
		imap.put(777, R.drawable.ica_number_2); //  number_2
		imap.put(778, R.drawable.ica_number_3); //  number_3
		imap.put(779, R.drawable.ica_number_4); //  number_4
		imap.put(780, R.drawable.ica_number_5); //  number_5
		imap.put(781, R.drawable.ica_number_6); //  number_6
		imap.put(782, R.drawable.ica_number_7); //  number_7
		imap.put(783, R.drawable.ica_number_8); //  number_8
		imap.put(784, R.drawable.ica_number_9); //  number_9

		// The wrapper throws UnsupportedOperationException on any put or remove. imap goes out of
		// scope here, so the read-only view is the only handle left on the entries.
		iconResources = Collections.unmodifiableMap(imap);
	}

	/**
	 * Returns the drawable for an icon id, or null when the id has no entry; for example, 201
	 * gives ica_sun, while 76 and 0 give null. The result is a boxed Integer, so assigning it
	 * straight to an int unboxes null and throws NullPointerException; callers must test for null
	 * first.
	 */
	public  static Integer getIconResource(int id) {

		// Every value stored above is a resource id and none is null, so containsKey alone decides
		// between the two outcomes.
		if (iconResources.containsKey(id)) {
			return iconResources.get(id);
		} else {
			return null;
		}
	}

	/**
	 * Each inner array holds six ints in the column order of the comment below. In every row,
	 * column 1 equals what getIconResource returns for column 0, so changing one needs the other
	 * changed too. Sequence numbers run 1 to 39, then 50 to 62, leaving 40 to 49 unused. The flag
	 * is 1 only in the first 15 rows. Rows 1 to 5 and 50 to 62 use recommendation_empty; the
	 * others each have their own recommendation string. There are 52 rows in all.
	 */
	public static int [][] causeRows =
	{//	icon id, icon resource id, cause name, sequence number, recommendation text, flag
			{18, R.drawable.ica_people, R.string.default_cause_friends, 1,



				R.string.recommendation_empty, 1},

			{604, R.drawable.ica_run, R.string.default_cause_sport, 2,



				R.string.recommendation_empty, 1},

			{71, R.drawable.ica_hobby, R.string.default_cause_hobby, 3,



				R.string.recommendation_empty, 1},

			{422, R.drawable.ica_note, R.string.default_cause_music, 4,



				R.string.recommendation_empty, 1},

			{74, R.drawable.ica_success, R.string.default_cause_success, 5,



				R.string.recommendation_empty, 1},

			{25, R.drawable.ica_argument, R.string.default_cause_argument, 6,



				R.string.recommendation_text_argument, 1},

			{31, R.drawable.ica_mockery, R.string.default_cause_mockery, 7,



				R.string.recommendation_text_mockery, 1},

			{26, R.drawable.ica_bullying, R.string.default_cause_bullying, 8,



				R.string.recommendation_text_bullying, 1},

			{66, R.drawable.ica_stress, R.string.default_cause_stress, 9,



				R.string.recommendation_text_stress, 1},

			{56, R.drawable.ica_frustration, R.string.default_cause_frustration, 10,



				R.string.recommendation_text_frustration, 1},

			{54,  R.drawable.ica_failure, R.string.default_cause_failure, 11,



				R.string.recommendation_text_failure, 1},

			{65,  R.drawable.ica_physical_abuse, R.string.default_cause_abuse, 12,



				R.string.recommendation_text_abuse, 1},

			{27,  R.drawable.ica_oppresion, R.string.default_cause_humiliation, 13,



				R.string.recommendation_text_humiliation, 1},

			{48,  R.drawable.ica_accuse, R.string.default_cause_accusations, 14,



				R.string.recommendation_text_accusation, 1},

			{47,  R.drawable.ica_heartbreake, R.string.default_cause_breakup, 15,



				R.string.recommendation_text_breakup, 1},

			{42,  R.drawable.ica_thumb_down, R.string.default_cause_uselessness, 16,



				R.string.recommendation_text_sense_of_uselessness, 0},

			{421,  R.drawable.ica_money_deposit, R.string.default_cause_financial_uncertainty, 17,



				R.string.recommendation_text_financial_uncertainty, 0},

			{9,  R.drawable.ica_doctor, R.string.default_cause_health_problems, 18,



				R.string.recommendation_text_health_problems, 0},

			{59,  R.drawable.ica_invalid, R.string.default_cause_disability, 19,



				R.string.recommendation_text_disability, 0},

			{415,  R.drawable.ica_houses, R.string.default_cause_change_of_residence, 20,



				R.string.recommendation_text_change_of_residence, 0},

			{52,  R.drawable.ica_divorce, R.string.default_cause_divorce, 21,



				R.string.recommendation_text_divorce, 0},

			{53,  R.drawable.ica_divorce_of_parents, R.string.default_cause_divorce_of_parents, 22,



				R.string.recommendation_text_divorce_of_parents, 0},

			{64,  R.drawable.ica_partnership, R.string.default_cause_partnership, 23,



				R.string.recommendation_text_partnership, 0},

			{55,  R.drawable.ica_family_relations, R.string.default_cause_family_relations, 24,



				R.string.recommendation_text_family_relations, 0},

			{58,  R.drawable.ica_infidelity, R.string.default_cause_infidelity, 25,



				R.string.recommendation_text_infidelity, 0},

			{411,  R.drawable.ica_gift, R.string.default_cause_unappreciated, 26,



				R.string.recommendation_text_unappreciated, 0},

			{51,  R.drawable.ica_disappointment, R.string.default_cause_disappointment, 27,



				R.string.recommendation_text_disappointment, 0},

			{30,  R.drawable.ica_tiedhands, R.string.default_cause_powerlessness, 28,



				R.string.recommendation_text_powerlessness, 0},

			{49,  R.drawable.ica_boredom, R.string.default_cause_boredom, 29,



				R.string.recommendation_text_boredom, 0},

			{29,  R.drawable.ica_swearing, R.string.default_cause_swearing, 30,



				R.string.recommendation_text_swearing, 0},

			{28,  R.drawable.ica_suppression, R.string.default_cause_exploitation, 31,



				R.string.recommendation_text_exploitation, 0},

			{57,  R.drawable.ica_ignore, R.string.default_cause_ignorance, 32,



				R.string.recommendation_text_ignorance, 0},

			{60,  R.drawable.ica_loneliness, R.string.default_cause_loneliness, 33,



				R.string.recommendation_text_loneliness, 0},

			{205,  R.drawable.ica_cloudsun, R.string.default_cause_weather, 34,



				R.string.recommendation_text_weather, 0},

			{68,  R.drawable.ica_homelessness, R.string.default_cause_homelessness, 35,



				R.string.recommendation_text_homelessness, 0},

			{61,  R.drawable.ica_loss_friend, R.string.default_cause_loss_of_a_friend, 36,



				R.string.recommendation_text_loss_of_a_friend, 0},

			{67,  R.drawable.ica_unemployment, R.string.default_cause_loss_of_employment, 37,



				R.string.recommendation_text_loss_of_employment, 0},

			{63,  R.drawable.ica_meaning_of_life, R.string.default_cause_meaning_of_life, 38,



				R.string.recommendation_text_meaning_of_life, 0},

			{50,  R.drawable.ica_death, R.string.default_cause_death_of_a_loved_one, 39,



				R.string.recommendation_text_death_of_a_loved_one, 0},

			{12, R.drawable.ica_family, R.string.default_cause_family, 50,



				R.string.recommendation_empty, 0},

			{216, R.drawable.ica_parasol, R.string.default_cause_relax, 51,



				R.string.recommendation_empty, 0},

			{32,  R.drawable.ica_sleep, R.string.default_cause_sleep, 52,



				R.string.recommendation_empty, 0},

			{41,  R.drawable.ica_applause, R.string.default_cause_praise, 53,



				R.string.recommendation_empty, 0},

			{69,  R.drawable.ica_conversation, R.string.default_cause_conversation, 54,



				R.string.recommendation_empty, 0},

			{46,  R.drawable.ica_heart, R.string.default_cause_love, 55,



				R.string.recommendation_empty, 0},

			{210,  R.drawable.ica_tree, R.string.default_cause_nature, 56,



				R.string.recommendation_empty, 0},

			{7,  R.drawable.ica_dancer, R.string.default_cause_amusement, 57,



				R.string.recommendation_empty, 0},

			{506,  R.drawable.ica_cake, R.string.default_cause_food, 58,



				R.string.recommendation_empty, 0},

			{72,  R.drawable.ica_motivation, R.string.default_cause_motivation, 59,



				R.string.recommendation_empty, 0},

			{73,  R.drawable.ica_social_support, R.string.default_cause_social_support, 60,



				R.string.recommendation_empty, 0},

			{43,  R.drawable.ica_thumbup, R.string.default_cause_feeling_useful, 61,



				R.string.recommendation_empty, 0},

			{70,  R.drawable.ica_help_someone, R.string.default_cause_helping_someone, 62,



				R.string.recommendation_empty, 0},

	};

}
