/*
 * Three linked NumberPicker columns for province, city and county. The constructor loads the whole
 * area table through readAreas into ordered nested maps and fills the province column. Each
 * province change refills the cities and then the counties, resetting the lower columns to index
 * 0. The getters index the arrays last shown, which stay in step with the pickers because every
 * refill goes through setValues. findRegion reads the table again and matches a joined address
 * back to its three parts.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.syronix.bigdb.nongcaibao.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区县三列滚轮，数据来自 res/raw/area_data.txt（每行：省 TAB 市 TAB 区县,区县）
 */
public class CityPicker extends LinearLayout {

    /** 省 -> 市 -> 区县 */
    private final Map<String, Map<String, String[]>> areas;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker countryPicker;
    /**
     * These arrays back each column's displayed values; the getters index them with the picker's
     * current value.
     */
    private String[] provinces;
    private String[] cities;
    private String[] countries;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        areas = readAreas(getResources());
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        countryPicker = addPicker(context);
        // Province order follows file order because readAreas builds a LinkedHashMap.
        provinces = areas.keySet().toArray(new String[0]);
        setValues(provincePicker, provinces);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCountries();
            }
        });
        // Fills the city and county columns for the first province before any user change.
        showCities();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values cannot be typed.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 省 -> 市 -> 区县，按 area_data 的顺序 */
    public static Map<String, Map<String, String[]>> readAreas(Resources resources) {
        Map<String, Map<String, String[]>> areas = new LinkedHashMap<String, Map<String, String[]>>();
        try {
            // The resource is decoded as UTF-8 explicitly, not with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.area_data), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines starting with "#" and empty lines are skipped.
                    if (line.startsWith("#") || line.length() == 0) {
                        continue;
                    }
                    // Limit -1 keeps trailing empty fields, so a line ending in a tab still has
                    // parts[2] equal to "". A line with fewer than three fields throws
                    // ArrayIndexOutOfBoundsException.
                    String[] parts = line.split("\t", -1);
                    Map<String, String[]> cityMap = areas.get(parts[0]);
                    if (cityMap == null) {
                        cityMap = new LinkedHashMap<String, String[]>();
                        areas.put(parts[0], cityMap);
                    }
                    // An empty county field stores a one-element array holding "", so the county
                    // column always has a value. A later line with the same province and city
                    // replaces the earlier county list.
                    cityMap.put(parts[1], parts[2].length() == 0 ? new String[]{""} : parts[2].split(","));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Read failures are rethrown unchecked, so they surface from the constructor or from
            // findRegion.
            throw new RuntimeException(e);
        }
        return areas;
    }

    /**
     * The region shown is the picked province, city and county joined as CityDialog's listener joins
     * them (市辖区 and 县 left out); the save sends the three parts, found again in the picker's areas.
     * Returns the province, city and county of the last match, or null when none matches.
     */
    public static String[] findRegion(Resources resources, String address) {
        String[] region = null;
        for (Map.Entry<String, Map<String, String[]>> province : readAreas(resources).entrySet()) {
            for (Map.Entry<String, String[]> city : province.getValue().entrySet()) {
                // "市辖区" and "县" count as empty when joining. For example, province "A", city "市辖区"
                // and county "B" match the address "AB" and give {"A", "", "B"}.
                String c = city.getKey().equals("市辖区") || city.getKey().equals("县") ? "" : city.getKey();
                for (String county : city.getValue()) {
                    county = county.equals("市辖区") || county.equals("县") ? "" : county;
                    if ((province.getKey() + c + county).equals(address)) {
                        // There is no break, so matching continues and the last match in file
                        // order wins.
                        region = new String[]{province.getKey(), c, county};
                    }
                }
            }
        }
        // Returns null when nothing matches. Each call reads and parses the raw resource again.
        return region;
    }

    /** 换一组显示值：先收窄范围，避免旧的显示值数组越界 */
    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // A value set in code does not fire the column's change listener, so callers must refresh
        // the dependent column themselves.
        picker.setValue(0);
    }

    private void showCities() {
        List<String> list = new ArrayList<String>(areas.get(getProvince_string()).keySet());
        cities = list.toArray(new String[0]);
        setValues(cityPicker, cities);
        // cityPicker's listener is not fired by setValues, so the counties are refreshed here
        // explicitly.
        showCountries();
    }

    private void showCountries() {
        // On a province change this uses city index 0, which setValues has just set.
        countries = areas.get(getProvince_string()).get(getCity_string());
        setValues(countryPicker, countries);
    }

    public String getProvince_string() {
        return provinces[provincePicker.getValue()];
    }

    public String getCity_string() {
        return cities[cityPicker.getValue()];
    }

    public String getCountry_string() {
        return countries[countryPicker.getValue()];
    }
}
