/*
 * Holds one set of values as 47 string fields: 17 value fields, 15 lower-limit fields and 15
 * upper-limit fields, each with a plain getter and setter. Field names end in a suffix, and each
 * limit suffix also appears on exactly one value field, for example humidity_02 with downLimit_02
 * and upperLimit_02. The class stores whatever strings it is given; it does not parse numbers,
 * compare a value against its limits or check that a lower limit is below the upper one.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * Not Serializable and has no toString, equals or hashCode, so two instances holding the same
 * strings are equal only if they are the same object.
 */
public class ResultBean {

    /**
     * Every field is a String and starts as null. Reading one as a number needs parsing:
     * Double.parseDouble(null) throws NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    private String barometric_pressure_06;
    private String chlorophyl_0E;
    /**
     * device_battery_F2 shares suffix F2 with downLimit_F2 and upperLimit_F2, outside the 02 to 0E
     * run used by most other value and limit sets.
     */
    private String device_battery_F2;
    /**
     * First of 15 lower-limit fields, with suffixes 02 through 0E followed by 25 and F2; the
     * upperLimit block below uses the same 15 suffixes, one to one.
     */
    private String downLimit_02;
    private String downLimit_03;
    private String downLimit_04;
    private String downLimit_05;
    private String downLimit_06;
    private String downLimit_07;
    private String downLimit_08;
    private String downLimit_09;
    private String downLimit_0A;
    private String downLimit_0B;
    private String downLimit_0C;
    private String downLimit_0D;
    private String downLimit_0E;
    /**
     * downLimit_25 and downLimit_F2 continue past 0E; their value fields are temperatyre_25 and
     * device_battery_F2.
     */
    private String downLimit_25;
    private String downLimit_F2;
    private String ec_0A;
    /**
     * exception_code_85 has no lower- or upper-limit field with suffix 85, so it stands alone in
     * this class.
     */
    private String exception_code_85;
    private String flow_08;
    private String fluid_pressure_07;
    private String humidity_02;
    private String illuminance_03;
    private String ph_09;
    private String rainfall_0D;
    private String soil_moisture_05;
    private String soil_temperature_04;
    /**
     * switch_20 likewise has no limit fields with suffix 20. It is a String like the rest and is
     * not converted to a boolean here.
     */
    private String switch_20;
    /**
     * Renaming a field together with its accessors changes the bean property name; for example,
     * getTemperatyre_25 yields property temperatyre_25. Names must stay as they are unless every
     * reader of the property changes too.
     */
    private String temperatyre_25;
    /**
     * Upper limits mirror the lower ones suffix for suffix, and nothing enforces their order, so a
     * downLimit_02 of "30" and an upperLimit_02 of "20" are both stored as given.
     */
    private String upperLimit_02;
    private String upperLimit_03;
    private String upperLimit_04;
    private String upperLimit_05;
    private String upperLimit_06;
    private String upperLimit_07;
    private String upperLimit_08;
    private String upperLimit_09;
    private String upperLimit_0A;
    private String upperLimit_0B;
    private String upperLimit_0C;
    private String upperLimit_0D;
    private String upperLimit_0E;
    private String upperLimit_25;
    private String upperLimit_F2;
    private String wind_direction_0C;
    private String wind_speed_0B;

    /**
     * Each accessor name is the field name with its first letter capitalized after get or set, so
     * the bean property name equals the field name, here barometric_pressure_06.
     */
    public String getBarometric_pressure_06() {
        return barometric_pressure_06;
    }

    public void setBarometric_pressure_06(String barometric_pressure_06) {
        this.barometric_pressure_06 = barometric_pressure_06;
    }

    public String getChlorophyl_0E() {
        return chlorophyl_0E;
    }

    public void setChlorophyl_0E(String chlorophyl_0E) {
        this.chlorophyl_0E = chlorophyl_0E;
    }

    public String getDevice_battery_F2() {
        return device_battery_F2;
    }

    public void setDevice_battery_F2(String device_battery_F2) {
        this.device_battery_F2 = device_battery_F2;
    }

    /**
     * Returns the stored string unchanged: null if never set, and an empty string stays empty
     * rather than being treated as missing.
     */
    public String getDownLimit_02() {
        return downLimit_02;
    }

    public void setDownLimit_02(String downLimit_02) {
        this.downLimit_02 = downLimit_02;
    }

    public String getDownLimit_03() {
        return downLimit_03;
    }

    public void setDownLimit_03(String downLimit_03) {
        this.downLimit_03 = downLimit_03;
    }

    public String getDownLimit_04() {
        return downLimit_04;
    }

    public void setDownLimit_04(String downLimit_04) {
        this.downLimit_04 = downLimit_04;
    }

    public String getDownLimit_05() {
        return downLimit_05;
    }

    public void setDownLimit_05(String downLimit_05) {
        this.downLimit_05 = downLimit_05;
    }

    public String getDownLimit_06() {
        return downLimit_06;
    }

    public void setDownLimit_06(String downLimit_06) {
        this.downLimit_06 = downLimit_06;
    }

    public String getDownLimit_07() {
        return downLimit_07;
    }

    public void setDownLimit_07(String downLimit_07) {
        this.downLimit_07 = downLimit_07;
    }

    public String getDownLimit_08() {
        return downLimit_08;
    }

    public void setDownLimit_08(String downLimit_08) {
        this.downLimit_08 = downLimit_08;
    }

    public String getDownLimit_09() {
        return downLimit_09;
    }

    public void setDownLimit_09(String downLimit_09) {
        this.downLimit_09 = downLimit_09;
    }

    /**
     * The suffix keeps its upper-case letter, and Java names are case-sensitive, so the property
     * is downLimit_0A, not downLimit_0a.
     */
    public String getDownLimit_0A() {
        return downLimit_0A;
    }

    public void setDownLimit_0A(String downLimit_0A) {
        this.downLimit_0A = downLimit_0A;
    }

    public String getDownLimit_0B() {
        return downLimit_0B;
    }

    public void setDownLimit_0B(String downLimit_0B) {
        this.downLimit_0B = downLimit_0B;
    }

    public String getDownLimit_0C() {
        return downLimit_0C;
    }

    public void setDownLimit_0C(String downLimit_0C) {
        this.downLimit_0C = downLimit_0C;
    }

    public String getDownLimit_0D() {
        return downLimit_0D;
    }

    public void setDownLimit_0D(String downLimit_0D) {
        this.downLimit_0D = downLimit_0D;
    }

    public String getDownLimit_0E() {
        return downLimit_0E;
    }

    public void setDownLimit_0E(String downLimit_0E) {
        this.downLimit_0E = downLimit_0E;
    }

    public String getDownLimit_25() {
        return downLimit_25;
    }

    public void setDownLimit_25(String downLimit_25) {
        this.downLimit_25 = downLimit_25;
    }

    public String getDownLimit_F2() {
        return downLimit_F2;
    }

    public void setDownLimit_F2(String downLimit_F2) {
        this.downLimit_F2 = downLimit_F2;
    }

    public String getEc_0A() {
        return ec_0A;
    }

    public void setEc_0A(String ec_0A) {
        this.ec_0A = ec_0A;
    }

    /**
     * Like every other value, the exception code comes back as text, and any numeric use of it
     * must be parsed by the caller.
     */
    public String getException_code_85() {
        return exception_code_85;
    }

    public void setException_code_85(String exception_code_85) {
        this.exception_code_85 = exception_code_85;
    }

    public String getFlow_08() {
        return flow_08;
    }

    public void setFlow_08(String flow_08) {
        this.flow_08 = flow_08;
    }

    public String getFluid_pressure_07() {
        return fluid_pressure_07;
    }

    public void setFluid_pressure_07(String fluid_pressure_07) {
        this.fluid_pressure_07 = fluid_pressure_07;
    }

    public String getHumidity_02() {
        return humidity_02;
    }

    public void setHumidity_02(String humidity_02) {
        this.humidity_02 = humidity_02;
    }

    public String getIlluminance_03() {
        return illuminance_03;
    }

    public void setIlluminance_03(String illuminance_03) {
        this.illuminance_03 = illuminance_03;
    }

    /**
     * ph_09 is paired by suffix with downLimit_09 and upperLimit_09, so checking it against them
     * means parsing all three strings first.
     */
    public String getPh_09() {
        return ph_09;
    }

    public void setPh_09(String ph_09) {
        this.ph_09 = ph_09;
    }

    public String getRainfall_0D() {
        return rainfall_0D;
    }

    public void setRainfall_0D(String rainfall_0D) {
        this.rainfall_0D = rainfall_0D;
    }

    public String getSoil_moisture_05() {
        return soil_moisture_05;
    }

    public void setSoil_moisture_05(String soil_moisture_05) {
        this.soil_moisture_05 = soil_moisture_05;
    }

    public String getSoil_temperature_04() {
        return soil_temperature_04;
    }

    public void setSoil_temperature_04(String soil_temperature_04) {
        this.soil_temperature_04 = soil_temperature_04;
    }

    public String getSwitch_20() {
        return switch_20;
    }

    public void setSwitch_20(String switch_20) {
        this.switch_20 = switch_20;
    }

    public String getTemperatyre_25() {
        return temperatyre_25;
    }

    public void setTemperatyre_25(String temperatyre_25) {
        this.temperatyre_25 = temperatyre_25;
    }

    public String getUpperLimit_02() {
        return upperLimit_02;
    }

    public void setUpperLimit_02(String upperLimit_02) {
        this.upperLimit_02 = upperLimit_02;
    }

    public String getUpperLimit_03() {
        return upperLimit_03;
    }

    public void setUpperLimit_03(String upperLimit_03) {
        this.upperLimit_03 = upperLimit_03;
    }

    public String getUpperLimit_04() {
        return upperLimit_04;
    }

    public void setUpperLimit_04(String upperLimit_04) {
        this.upperLimit_04 = upperLimit_04;
    }

    public String getUpperLimit_05() {
        return upperLimit_05;
    }

    public void setUpperLimit_05(String upperLimit_05) {
        this.upperLimit_05 = upperLimit_05;
    }

    public String getUpperLimit_06() {
        return upperLimit_06;
    }

    public void setUpperLimit_06(String upperLimit_06) {
        this.upperLimit_06 = upperLimit_06;
    }

    public String getUpperLimit_07() {
        return upperLimit_07;
    }

    public void setUpperLimit_07(String upperLimit_07) {
        this.upperLimit_07 = upperLimit_07;
    }

    public String getUpperLimit_08() {
        return upperLimit_08;
    }

    public void setUpperLimit_08(String upperLimit_08) {
        this.upperLimit_08 = upperLimit_08;
    }

    public String getUpperLimit_09() {
        return upperLimit_09;
    }

    public void setUpperLimit_09(String upperLimit_09) {
        this.upperLimit_09 = upperLimit_09;
    }

    public String getUpperLimit_0A() {
        return upperLimit_0A;
    }

    public void setUpperLimit_0A(String upperLimit_0A) {
        this.upperLimit_0A = upperLimit_0A;
    }

    public String getUpperLimit_0B() {
        return upperLimit_0B;
    }

    public void setUpperLimit_0B(String upperLimit_0B) {
        this.upperLimit_0B = upperLimit_0B;
    }

    public String getUpperLimit_0C() {
        return upperLimit_0C;
    }

    public void setUpperLimit_0C(String upperLimit_0C) {
        this.upperLimit_0C = upperLimit_0C;
    }

    public String getUpperLimit_0D() {
        return upperLimit_0D;
    }

    public void setUpperLimit_0D(String upperLimit_0D) {
        this.upperLimit_0D = upperLimit_0D;
    }

    public String getUpperLimit_0E() {
        return upperLimit_0E;
    }

    public void setUpperLimit_0E(String upperLimit_0E) {
        this.upperLimit_0E = upperLimit_0E;
    }

    /**
     * Returns the raw upper-limit string for suffix 25, the counterpart of getDownLimit_25, or
     * null when no value was set.
     */
    public String getUpperLimit_25() {
        return upperLimit_25;
    }

    public void setUpperLimit_25(String upperLimit_25) {
        this.upperLimit_25 = upperLimit_25;
    }

    public String getUpperLimit_F2() {
        return upperLimit_F2;
    }

    public void setUpperLimit_F2(String upperLimit_F2) {
        this.upperLimit_F2 = upperLimit_F2;
    }

    public String getWind_direction_0C() {
        return wind_direction_0C;
    }

    public void setWind_direction_0C(String wind_direction_0C) {
        this.wind_direction_0C = wind_direction_0C;
    }

    public String getWind_speed_0B() {
        return wind_speed_0B;
    }

    /**
     * Setters assign without validation, so null, empty or non-numeric strings are accepted, and
     * each call replaces the previous value.
     */
    public void setWind_speed_0B(String wind_speed_0B) {
        this.wind_speed_0B = wind_speed_0B;
    }
}
