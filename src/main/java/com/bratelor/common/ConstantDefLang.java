/*
 * Integer codes from 0 to 99, one constant per language or regional variant, with no gaps in the
 * sequence. The class holds only these constants and no methods, so callers compare a plain int
 * against them.
 */
package com.bratelor.common;

/**
 * These are plain ints rather than an enum, so any int can be passed where a language code is
 * expected, and values outside 0–99 match no constant here.
 */
public class ConstantDefLang {
    /**
     * Java int fields default to 0, so a language field that was never assigned equals this code.
     */
    public static final int ELangTest =0;            ///测试语言(内部使用)
	public static final int ELangEnglish = 1;           ///英语
	public static final int ELangFrench = 2;   			///法语
	public static final int ELangGerman = 3;   			///德语
	public static final int ELangSpanish = 4;   		///西班牙语
	public static final int ELangItalian = 5;   		///意大利语
	public static final int ELangSwedish = 6;   		///瑞典语
	public static final int ELangDanish = 7;   			///丹麦语
	public static final int ELangNorwegian = 8;   		///挪威语
	public static final int ELangFinnish = 9;   		///芬兰语
	/**
	 * Regional English variants such as this one, 20, 46, 47 and 48 are separate codes from
	 * ELangEnglish (1), so an equality test against 1 does not match them.
	 */
	public static final int ELangAmerican = 10;   		///美国英语
	public static final int ELangSwissFrench = 11;   	///瑞士法语
	public static final int ELangSwissGerman = 12;   	///瑞士德语
	public static final int ELangPortuguese = 13;   	///葡萄牙语
	public static final int ELangTurkish = 14;   		///土耳其
	public static final int ELangIcelandic = 15;        ///冰岛语
	public static final int ELangRussian = 16;          ///俄语
	public static final int ELangHungarian = 17;        ///匈牙利语
	public static final int ELangDutch = 18;            ///荷兰语
	public static final int ELangBelgianFlemish = 19;   ///比利时
	public static final int ELangAustralian = 20;       ///澳大利亚
	public static final int ELangBelgianFrench = 21;  	///比利时
	public static final int ELangAustrian = 22;   		///奥地利
	public static final int ELangNewZealand = 23;   	///新西兰
	public static final int ELangInternationalFrench = 24;    ///国际法语
	public static final int ELangCzech = 25;   			///捷克共和国
	public static final int ELangSlovak = 26;   		///斯洛伐克共和国
	public static final int ELangPolish = 27;   		///波兰语
	public static final int ELangSlovenian = 28;   		///斯洛文尼亚语
	/**
	 * The three Chinese variants, 29, 30 and 31, are distinct codes, so code that handles Chinese
	 * must test all three.
	 */
	public static final int ELangTaiwanChinese = 29;    ///台湾
	public static final int ELangHongKongChinese = 30;  ///香港
	public static final int ELangPrcChinese = 31;  		///中国
	public static final int ELangJapanese = 32;  		///日本
	public static final int ELangThai = 33;  		    ///泰国
	public static final int ELangAfrikaans = 34;  		///南菲(南非语言)
	public static final int ELangAlbanian = 35;  		///阿尔巴尼亚
	public static final int ELangAmharic = 36;  		///阿姆哈拉
	public static final int ELangArabic = 37; 			///阿拉伯
	public static final int ELangArmenian = 38;  		///亚美尼亚人
	public static final int ELangTagalog = 39;  			///菲律宾
	public static final int ELangBelarussian = 40;  			///白俄罗斯
	public static final int ELangBengali = 41;  			///孟加拉国
	public static final int ELangBulgarian = 42; 			///保加利亚
	public static final int ELangBurmese = 43; 				///缅甸
	public static final int ELangCatalan = 44; 				///加泰罗尼亚
	public static final int ELangCroatian = 45; 			///克罗地亚
	public static final int ELangCanadianEnglish = 46;      ///加拿大英语
	public static final int ELangInternationalEnglish = 47; ///国际英语
	public static final int ELangSouthAfricanEnglish = 48;  ///南非英语
	public static final int ELangEstonian  = 49;            ///爱沙尼亚
	public static final int ELangFarsi = 50;                ///波斯语
	public static final int ELangCanadianFrench = 51;       ///加拿大法语
	public static final int ELangScotsGaelic = 52;          ///苏格兰盖尔
	public static final int ELangGeorgian = 53;             ///格鲁吉亚
	public static final int ELangGreek = 54;                ///希腊
	public static final int ELangCyprusGreek = 55;          ///希腊塞浦路斯
	public static final int ELangGujarati = 56;             ///古吉拉特语
	public static final int ELangHebrew = 57;               ///希伯来语
	public static final int ELangHindi = 58;                ///北印度语
	public static final int ELangIndonesian = 59;           ///印尼语
	public static final int ELangIrish = 60;                ///爱尔兰
	public static final int ELangSwissItalian = 61;         ///瑞士意大利
	public static final int ELangKannada = 62;              ///卡纳达语
	public static final int ELangKazakh = 63;              ///哈萨克
	public static final int ELangKhmer = 64;               ///高棉语
	public static final int ELangKorean = 65;              ///韩国语
	public static final int ELangLao = 66;                ///老挝
	public static final int ELangLatvian = 67;                ///拉脱维亚
	public static final int ELangLithuanian = 68;   		///立陶宛语
	public static final int ELangMacedonian = 69;			///马其顿
	public static final int ELangMalay = 70;				///马来西亚
	public static final int ELangMalayalam = 71;   		///马拉雅拉姆
	public static final int ELangMarathi = 72;   		///马拉地
	public static final int ELangMoldavian = 73;        ///摩尔多瓦
	public static final int ELangMongolian = 74;        ///蒙古
	public static final int ELangNorwegianNynorsk = 75;  ///纳威语
	/**
	 * Brazilian Portuguese (76) and Portuguese (13) are separate codes, as are the other regional
	 * variants of French, German, Spanish and Italian.
	 */
	public static final int ELangBrazilianPortuguese = 76;   ///巴西语言	
	public static final int ELangPunjabi= 77;   		///旁遮普
	public static final int ELangRomanian= 78;   		///罗马利亚
	public static final int ELangSerbian= 79;   		///塞尔维亚语
	public static final int ELangSinhalese= 80;   		///僧加罗族
	public static final int ELangSomali= 81;   			///索马里语
	public static final int ELangInternationalSpanish= 82;   ///国际西班牙语
	public static final int ELangLatinAmericanSpanish= 83;   ///拉丁美洲西班牙语
	public static final int ELangSwahili= 84;   		///斯瓦西里
	public static final int ELangFinlandSwedish= 85;   	///芬兰瑞典
	/**
	 * Codes 86 and 95 name no language, but they lie inside the range, so a plain 0–99 range check
	 * accepts them.
	 */
	public static final int ELangReserved1= 86;   		///保留
	public static final int ELangTamil= 87;   			///坦米尔语
	public static final int ELangTelugu= 88;   			///泰卢固语
	public static final int ELangTibetan= 89;   		///藏语
	public static final int ELangTigrinya= 90;   		///提格利尼亚语
	public static final int ELangCyprusTurkish= 91;   	///土耳其塞浦路斯
	public static final int ELangTurkmen= 92;   		///土库曼
	public static final int ELangUkrainian= 93;   		///乌克兰语
	public static final int ELangUrdu= 94;   			///乌尔都语
	public static final int ELangReserved2= 95;   		///保留
	public static final int ELangVietnamese= 96;   		///越南
	public static final int ELangWelsh= 97;   		///威尔士语
	public static final int ELangZulu= 98;   		///南非语
	/**
	 * 99 is the highest code and the last entry.
	 */
	public static final int ELangOther= 99;   		///其他语种
	
}
