/*
 * Turns numeric or short string codes into Chinese display labels and picks weather icon resources
 * for those codes. Every method is static and stateless. Each one compares its argument against a
 * fixed list of literals and returns the value for the first match. getWeather and getWeatherLogo
 * read the same weather codes, one giving the label and the other the icon, while getWeatherPic
 * goes from a label back to an icon. For an unmatched input, orderName, apply, getStatus and
 * getWind return null, getWeather returns an empty string, getWeatherLogo returns 0 and
 * getWeatherPic returns a default icon.
 */
package com.syronix.bigdb.nongcaibao.utils;

import com.syronix.bigdb.nongcaibao.R;

public class OrderUtils {

    /**
     * Only codes 1 to 5 and 7 to 12 have cases. Code 6, 0 or any other int matches nothing, so
     * name stays null and null is returned.
     */
    public  static String  orderName(int  i){
        String name = null ;
        switch (i){
            case 1:
                name = "待付款";
                break;
            case 2:
                name = "撤单成功";
                break;
            // Codes 3 and 12 produce the same label, so a label from this method cannot be mapped
            // back to a single code.
            case 3:
                name = "待配置";
                break;
            case 4:
                name = "待评价";
                break;
            case 5:
                name = "评价完成";
                break;
            case 7:
                name = "退货审核中";
                break;
            case 8:
                name = "撤单审核中";
                break;
            case 9:
                name = "退货成功";
                break;
            case 10:
                name = "待发货";
                break;
            case 11:
                name = "待收货";
                break;
            case 12:
                name = "待配置";
                break;
        }
        return name ;
    }

    //申请类型
    public static String apply(String type){
        // Only "1", "2" and "3" have labels, and any other string returns null. The method calls
        // equals on the argument itself, so a null type throws NullPointerException instead of
        // returning null.
        String str = null;

        if (type.equals("1")){
            str = "种植户";

        }else if (type.equals("2")){
            str = "服务站";
        }else if (type.equals("3")){
            str = "专家";
        }
        return str ;
    }

    //状态
    public static  String getStatus(String status, String type){
        // The type picks the branch and the status then picks the label. Types "1" and "3" accept
        // statuses "0", "1" and "2", but type "2" accepts only "0" and "1". So getStatus("2", "2")
        // returns null, while getStatus("2", "1") returns the failed-review label. An unknown type
        // also returns null.
        String state = null;
        if (type.equals("1")){
            if (status.equals("0")){
                state = "审核中";
            }else if (status.equals("1")){
                state = "已通过审核";
            }else if (status.equals("2")){
                state = "审核未通过";
            }
        }else if (type.equals("2")){
            if (status.equals("0")){
                state = "审核中";
            }else if (status.equals("1")){
                state = "已通过审核";
            }
        }else if (type.equals("3")){
            if (status.equals("0")){
                state = "审核中";
            }else if (status.equals("1")){
                state = "已通过审核";
            }else if (status.equals("2")){
                state = "审核未通过";
            }
        }

        return  state;
    }
    /*
        获取在线状态
         */
    public static String getOnline(boolean online) {
        String status = null;
        if (online) {
            status =  "在线";
        } else if (!online) {
            status =  "离线";
        }
        return status ;
    }

    public static String getName(String module) {
        String name ;
        // Only the exact string "1" selects the first label. Every other value, such as "" or "2",
        // selects the second. A null module throws NullPointerException.
        if (module.equals("1")) {
            name = "经典版";
        } else {
            name = "简洁版";
        }
        return name ;
    }

    /**
     * 获取天气
     */
    public static String getWeather(String name) {
        // Codes are two-digit strings with leading zeros, from "00" to "32", plus "49", "53" to
        // "58", "99", "301" and "302". So "7" matches nothing, and the caller must pass "07".
        // Unlike the other text lookups, an unmatched code returns this empty string, not null.
        String weather = "";
        if (name.equals("00")) {
            weather = "晴";
        } else if (name.equals("01")) {
            weather = "多云";
        } else if (name.equals("02")) {
            weather = "阴";
        } else if (name.equals("03")) {
            weather = "阵雨";
        } else if (name.equals("04")) {
            weather = "雷阵雨";
        } else if (name.equals("05")) {
            weather = "雷阵雨伴有冰雹";
        } else if (name.equals("06")) {
            weather = "雨夹雪";
        } else if (name.equals("07")) {
            weather = "小雨";
        } else if (name.equals("08")) {
            weather = "中雨";
        } else if (name.equals("09")) {
            weather = "大雨";
        } else if (name.equals("10")) {
            weather = "暴雨";
        } else if (name.equals("11")) {
            weather = "大暴雨";
        } else if (name.equals("12")) {
            weather = "特大暴雨";
        } else if (name.equals("13")) {
            weather = "阵雪";
        } else if (name.equals("14")) {
            weather = "小雪";
        } else if (name.equals("15")) {
            weather = "中雪";
        } else if (name.equals("16")) {
            weather = "大雪";
        } else if (name.equals("17")) {
            weather = "暴雪";
        } else if (name.equals("18")) {
            weather = "雾";
        } else if (name.equals("19")) {
            weather = "冻雨";
        } else if (name.equals("20")) {
            weather = "沙尘暴";
        } else if (name.equals("21")) {
            weather = "小到中雨";
        } else if (name.equals("22")) {
            weather = "中到大雨";
        } else if (name.equals("23")) {
            weather = "大到暴雨";
        } else if (name.equals("24")) {
            weather = "暴雨到大暴雨";
        } else if (name.equals("25")) {
            weather = "大暴雨到特大暴雨";
        } else if (name.equals("26")) {
            weather = "小到中雪";
        } else if (name.equals("27")) {
            weather = "中到大雪";
        } else if (name.equals("28")) {
            weather = "大到暴雪";
        } else if (name.equals("29")) {
            weather = "浮尘";
        } else if (name.equals("30")) {
            weather = "扬沙";
        } else if (name.equals("31")) {
            weather = "强沙尘暴";
        } else if (name.equals("53")) {
            weather = "霾";
        } else if (name.equals("32")) {
            weather = "浓雾";
        } else if (name.equals("99")) {
            weather = "无";
        }else if (name.equals("49")){
            weather = "强浓雾";
        }else if (name.equals("54")){
            weather = "中度霾";
        }else if (name.equals("55")){
            weather = "重度霾";
        }else if (name.equals("56")){
            weather = "严重霾";
        }else if (name.equals("57")){
            weather = "大雾";
        }else if (name.equals("58")){
            weather = "特强浓雾";
        }else if (name.equals("301")){
            weather = "雨";
        }else if (name.equals("302")){
            weather = "雪";
        }
        return weather;
    }

    /**
     * 获取天气对应的logo
     */
    public static int getWeatherLogo(String name) {
        // The result starts at 0, which Android never uses as a resource ID, so callers can treat
        // 0 as no icon. It is returned for "99" and for any code not listed.
        int weather = 0;
        if (name.equals("00")) {
            // Codes "00" to "31" use the drawable with the same digits; for example, "07" gives
            // d07.
            weather = R.drawable.d00;
        } else if (name.equals("01")) {
            weather = R.drawable.d01;
        } else if (name.equals("02")) {
            weather = R.drawable.d02;
        } else if (name.equals("03")) {
            weather = R.drawable.d03;
        } else if (name.equals("04")) {
            weather = R.drawable.d04;
        } else if (name.equals("05")) {
            weather = R.drawable.d05;
        } else if (name.equals("06")) {
            weather = R.drawable.d06;
        } else if (name.equals("07")) {
            weather = R.drawable.d07;
        } else if (name.equals("08")) {
            weather = R.drawable.d08;
        } else if (name.equals("09")) {
            weather = R.drawable.d09;
        } else if (name.equals("10")) {
            weather = R.drawable.d10;
        } else if (name.equals("11")) {
            weather = R.drawable.d11;
        } else if (name.equals("12")) {
            weather = R.drawable.d12;
        } else if (name.equals("13")) {
            weather = R.drawable.d13;
        } else if (name.equals("14")) {
            weather = R.drawable.d14;
        } else if (name.equals("15")) {
            weather = R.drawable.d15;
        } else if (name.equals("16")) {
            weather = R.drawable.d16;
        } else if (name.equals("17")) {
            weather = R.drawable.d17;
        } else if (name.equals("18")) {
            weather = R.drawable.d18;
        } else if (name.equals("19")) {
            weather = R.drawable.d19;
        } else if (name.equals("20")) {
            weather = R.drawable.d20;
        } else if (name.equals("21")) {
            weather = R.drawable.d21;
        } else if (name.equals("22")) {
            weather = R.drawable.d22;
        } else if (name.equals("23")) {
            weather = R.drawable.d23;
        } else if (name.equals("24")) {
            weather = R.drawable.d24;
        } else if (name.equals("25")) {
            weather = R.drawable.d25;
        } else if (name.equals("26")) {
            weather = R.drawable.d26;
        } else if (name.equals("27")) {
            weather = R.drawable.d27;
        } else if (name.equals("28")) {
            weather = R.drawable.d28;
        } else if (name.equals("29")) {
            weather = R.drawable.d29;
        } else if (name.equals("30")) {
            weather = R.drawable.d30;
        } else if (name.equals("31")) {
            weather = R.drawable.d31;
        } else if (name.equals("53")) {
            // From here on the drawable names do not always follow the code. "53" and "54" both
            // use d32, and "32" uses d33, so an icon cannot be found from the code digits alone.
            weather = R.drawable.d32;
        } else if (name.equals("32")) {
            weather = R.drawable.d33;
        } else if (name.equals("99")) {
            // 无天气，不显示图标
        } else if(name.equals("49")){
            weather = R.drawable.d49;
        } else if(name.equals("54")){
            weather = R.drawable.d32;
        } else if(name.equals("55")){
            weather = R.drawable.d55;
        } else if(name.equals("56")){
            weather = R.drawable.d56;
        } else if(name.equals("57")){
            weather = R.drawable.d57;
        } else if(name.equals("58")){
            weather = R.drawable.d58;
        } else if(name.equals("301")){
            weather = R.drawable.d301;
        } else if(name.equals("302")){
            weather = R.drawable.d302;
        }
        return weather;
    }

    /**
     * 获取风向
     */
    public static String getWind(String name) {
        String wind = null;
        // Wind codes are the single digits "0" to "9". Anything else, such as "10" or "01", leaves
        // wind null, and a null name throws NullPointerException.
        if (name.equals("0")) {
            wind = "无持续风向";
        } else if (name.equals("1")) {
            wind = "东北风";
        } else if (name.equals("2")) {
            wind = "东风";
        } else if (name.equals("3")) {
            wind = "东南风";
        } else if (name.equals("4")) {
            wind = "南风";
        } else if (name.equals("5")) {
            wind = "西南风";
        } else if (name.equals("6")) {
            wind = "西风";
        } else if (name.equals("7")) {
            wind = "西北风";
        } else if (name.equals("8")) {
            wind = "北风";
        } else if (name.equals("9")) {
            wind = "旋转风";
        }

        return wind;
    }
    public static int getWeatherPic(String name) {
        int weather;
        // This is a reverse lookup from a label, as returned by getWeather, to an icon, using
        // exact string matching. Labels with no branch here fall through to d00, the same icon as
        // the first label. These include the labels for codes 18, 32, 49, 53 to 58, 99, 301 and
        // 302. Because of this fallback, the method never returns 0.
        if (name.equals("晴")) {
            weather = R.drawable.d00 ;
        } else if (name.equals("多云")) {
            weather = R.drawable.d01 ;
        } else if (name.equals("阴")) {
            weather = R.drawable.d02 ;
        } else if (name.equals("阵雨")) {
            weather = R.drawable.d03 ;
        } else if (name.equals("雷阵雨")) {
            weather = R.drawable.d04 ;
        } else if (name.equals("雷阵雨伴有冰雹")) {
            weather = R.drawable.d05 ;
        } else if (name.equals("雨夹雪")) {
            weather = R.drawable.d06 ;
        } else if (name.equals("小雨")) {
            weather = R.drawable.d07 ;
        } else if (name.equals("中雨")) {
            weather = R.drawable.d08 ;
        } else if (name.equals("大雨")) {
            weather = R.drawable.d09 ;
        } else if (name.equals("暴雨")) {
            weather = R.drawable.d10 ;
        } else if (name.equals("大暴雨")) {
            weather = R.drawable.d11 ;
        } else if (name.equals("特大暴雨")) {
            weather = R.drawable.d12 ;
        } else if (name.equals("阵雪")) {
            weather = R.drawable.d13 ;
        } else if (name.equals("小雪")) {
            weather = R.drawable.d14 ;
        } else if (name.equals("中雪")) {
            weather = R.drawable.d15 ;
        } else if (name.equals("大雪")) {
            weather = R.drawable.d16 ;
        } else if (name.equals("暴雪")) {
            weather = R.drawable.d17 ;
        } else if (name.equals("冻雨")) {
            weather = R.drawable.d19 ;
        } else if (name.equals("沙尘暴")) {
            weather = R.drawable.d20 ;
        } else if (name.equals("小到中雨")) {
            weather = R.drawable.d21 ;
        }else if (name.equals("中到大雨")) {
            weather = R.drawable.d22 ;
        }else if (name.equals("大到暴雨")) {
            weather = R.drawable.d23 ;
        }else if (name.equals("暴雨到大暴雨")) {
            weather = R.drawable.d24 ;
        }else if (name.equals("大暴雨到特大暴雨")) {
            weather = R.drawable.d25 ;
        }else if (name.equals("小到中雪")) {
            weather = R.drawable.d26 ;
        }else if (name.equals("中到大雪")) {
            weather = R.drawable.d27 ;
        }else if (name.equals("大到暴雪")) {
            weather = R.drawable.d28 ;
        }else if (name.equals("浮尘")) {
            weather = R.drawable.d29 ;
        }else if (name.equals("扬沙")) {
            weather = R.drawable.d30 ;
        }else if (name.equals("强沙尘暴")) {
            weather = R.drawable.d31 ;
        }else{
            weather = R.drawable.d00 ;
        }

        return weather;
    }
}
