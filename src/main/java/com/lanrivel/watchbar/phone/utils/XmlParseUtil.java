/*
 * Serves a cascading region picker (province, city, county, street) from the XML in the region
 * asset, reporting each level through a QueryCallBack. Each public method starts a thread whose
 * only job is to post the query to the activity's UI thread, so both parsing and callbacks run on
 * the main thread. Element lists are cached in static fields keyed by list positions, and each
 * level reads the cache the previous level filled. For a given province, city and county, the
 * city, county and street queries must therefore run in that order.
 */
package com.lanrivel.watchbar.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanrivel.watchbar.phone.bean.Region;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParseUtil {

    /**
     * Asset file name opened by queryProvince, which parses the whole document again on each run.
     */
    public static final String fileName = "region";
    public final static String REGION = "region";
    public final static String PROVICE = "province";
    public final static String CITY = "city";
    public final static String COUNTY = "county";
    public final static String STREET = "street";
    /**
     * Province elements of the asset, set by the first successful parse and never reset.
     */
    private static NodeList nodes_provice;
    /**
     * These caches are keyed by position strings: "p" for cities, "p_c" for counties and "p_c_k"
     * for streets. Each holds a NodeList from a parsed document.
     */
    private static HashMap<String,NodeList> nodes_city = new HashMap<>();
    private static HashMap<String,NodeList> nodes_county = new HashMap<>();
    private static HashMap<String,NodeList> nodes_street = new HashMap<>();

    /**
     * Names are sent to provincesData in this order. The later city query applies the chosen index
     * to the asset's province elements, not to this array.
     */
    private static String [] provices = {"浙江省","上海","江苏省","安徽省","江西省","北京","天津","河北省","山西省","内蒙古自治区","山东省","河南省","湖北省","湖南省","海南省","福建省","广东省","广西壮族自治区","辽宁省","吉林省","黑龙江省","新疆维吾尔自治区","陕西省","甘肃省","青海省","宁夏回族自治区","重庆","四川省","贵州省","云南省","西藏自治区","台湾省","香港特别行政区","澳门特别行政区"};



    public static void getAllProvices(final Activity context, final QueryCallBack callback) {

            List<Region> regions = new ArrayList<>();
            for (int i = 0; i < provices.length; i++) {
                Region region = new Region();
                region.setName(provices[i]);
                regions.add(region);
            }
            // Fires synchronously on the caller's thread before any XML is read; the parse posted
            // below only fills nodes_provice and reports nothing.
            callback.provincesData(regions);
            // 省份列表先直接回调，xml数据随后在UI线程中加载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // queryProvince runs on the UI thread; the extra thread adds only the
                            // hop to runOnUiThread.
                            queryProvince(context);
                        }
                    });

                }
            }).start();

    }

    private static void queryProvince(Context context) {
        InputStream inputStream = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            inputStream = context.getResources().getAssets().open(fileName);
            Document document = documentBuilder.parse(inputStream);
            // The guard keeps the first parsed province list, so a later call parses the asset
            // again but discards the result.
            if (nodes_provice == null) {
                nodes_provice =
                        document.getDocumentElement().getElementsByTagName(PROVICE);
            }
        } catch (Exception e) {
            // On failure the error is logged and nodes_provice stays null, so queryCities returns
            // an empty list unless its own retry succeeds.
            Log.e("TAG", e.getMessage()+"异常了...................................");
        }finally {
            if (inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void getCityOfProvices(final Activity context, final int position, final QueryCallBack callback) {
        // 在UI线程中查询并回调城市数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.cityData(queryCities(context, position));
                    }
                });
            }
        }).start();
    }

    @NonNull
    private static List<Region> queryCities(Context context, int position) {
        // Parses the asset here when getAllProvices' parse has not run yet; a failed parse gives no
        // cities.
        if (nodes_provice==null) queryProvince(context);
        List<Region> regions = new ArrayList<>();
        if (nodes_provice==null) return regions;
        // Cities are cached under the position alone, for example "3". For an out-of-range
        // position, item returns null and the getElementsByTagName call on it throws.
        if (nodes_city.get(""+position)==null) {
            // getElementsByTagName returns every descendant city element of that province, at any
            // depth.
            NodeList cities = ((Element) nodes_provice.item(position)).getElementsByTagName(CITY);
            nodes_city.put(""+position,cities);
        }
        // Each Region takes its id and name from the element's attributes.
        for (int j = 0; j < nodes_city.get(""+position).getLength(); j++) {
            Element city = (Element) nodes_city.get(""+position).item(j);
            Region region = new Region();
            region.setId(city.getAttribute("id"));
            region.setName(city.getAttribute("name"));
            regions.add(region);
        }
        return regions;
    }


    public static void getCountyOfCity(final Activity context, final int provice_pos, final int city_pos, final QueryCallBack callback) {
        // 在UI线程中查询并回调区县数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.countyData(queryCounties(context, provice_pos, city_pos));
                    }
                });
            }
        }).start();

    }

    @NonNull
    private static List<Region> queryCounties(Context context, int provice_pos, int city_pos) {
        List<Region> regions = new ArrayList<>();
        // Key joins both positions with "_", for example province 1 and city 2 give "1_2", so
        // province 1 city 12 ("1_12") and province 11 city 2 ("11_2") stay apart. Requires
        // queryCities to have run for this province, because nodes_city must hold it.
        if (nodes_county.get("" + provice_pos + "_" + city_pos)==null) {
            // Throws if no city list is cached for provice_pos, which happens when
            // getCityOfProvices has not run for that province.
            NodeList counties = ((Element) nodes_city.get("" + provice_pos).item(city_pos)).getElementsByTagName(COUNTY);
            nodes_county.put("" + provice_pos + "_" + city_pos, counties);
        }
        for (int j = 0; j < nodes_county.get("" + provice_pos + "_" + city_pos).getLength(); j++) {
            Element county = (Element) nodes_county.get("" + provice_pos + "_" + city_pos).item(j);
            Region region = new Region();
            region.setId(county.getAttribute("id"));
            region.setName(county.getAttribute("name"));
            regions.add(region);
        }
        return regions;
    }

    public static void getStreetOfCounty(final Activity context, final int provice_pos, final int city_pos, final int county_pos, final QueryCallBack callback) {
        // 在UI线程中查询并回调街道数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.streetData(queryStreets(context, provice_pos, city_pos, county_pos));
                    }
                });
            }
        }).start();

    }

    @NonNull
    private static List<Region> queryStreets(Context context, int provice_pos, int city_pos, int county_pos) {
        List<Region> regions = new ArrayList<>();
        // Key joins all three positions with "_", for example "1_2_3". Requires queryCounties to
        // have run for this province and city first.
        if (nodes_street.get("" + provice_pos + "_" + city_pos + "_" + county_pos) == null) {
            NodeList countys = nodes_county.get("" + provice_pos + "_" + city_pos);
            // Throws if nodes_county holds no entry for this province and city pair.
            NodeList streets = (((Element) countys.item(county_pos)).getElementsByTagName(STREET));
            nodes_street.put("" + provice_pos + "_" + city_pos + "_" + county_pos, streets);
        }
        for (int j = 0; j < nodes_street.get("" + provice_pos + "_" + city_pos + "_" + county_pos).getLength(); j++) {
            Element street = (Element) nodes_street.get("" + provice_pos + "_" + city_pos + "_" + county_pos).item(j);
            Region region = new Region();
            region.setId(street.getAttribute("id"));
            region.setName(street.getAttribute("name"));
            regions.add(region);
        }
        return regions;
    }

    /**
     * Receives each level's list on the UI thread. provincesData is called from getAllProvices,
     * cityData from getCityOfProvices, countyData from getCountyOfCity and streetData from
     * getStreetOfCounty.
     */
    public interface QueryCallBack{
        public void provincesData(List<Region> regions);
        public void cityData(List<Region> regions);
        public void countyData(List<Region> regions);
        public void streetData(List<Region> regions);
    }
}
