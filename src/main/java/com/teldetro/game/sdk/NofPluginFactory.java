/*
 * Reads three kinds of configuration: the plugin list XML and the developer properties from
 * assets, and the manifest meta-data. loadPluginInfo fills the type-to-class-name map that
 * getPlugins reads to create instances by reflection. It must run first, because until then every
 * type yields an empty list.
 */
package com.teldetro.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teldetro.gamesdk.utils.NofLogUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 读取插件配置、开发者参数和meta-data，并创建插件
 */
public class NofPluginFactory {

    private static final String PLUGIN_CONFIG = "nof_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "nof_developer_config.properties";

    private static NofPluginFactory instance;

    // 插件类型 -> 类名
    private final Map<String, List<String>> plugins = new HashMap<>();

    public static NofPluginFactory getInstance() {
        if (instance == null) {
            instance = new NofPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // Clearing first makes a reload replace the previous lists instead of appending to them.
        plugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    // Several plugin tags may share a type; names keep file order, and a name
                    // listed twice is created twice.
                    if (!plugins.containsKey(type)) {
                        plugins.put(type, new ArrayList<String>());
                    }
                    plugins.get(type).add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NofSDKParams getSDKParams(Context context) {
        // Returns null when the properties asset cannot be opened or read, so callers must check
        // for null.
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            Properties properties = new Properties();
            properties.load(in);
            return new NofSDKParams(properties);
        } catch (IOException e) {
            NofLogUtils.e("fail to load " + DEVELOPER_CONFIG);
        }
        return null;
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty Bundle, never null, comes back when there is no meta-data or the package is not
        // found.
        return new Bundle();
    }

    /**
     * 创建某类型的全部插件，类不存在时跳过
     */
    public List<Object> getPlugins(String type) {
        List<Object> list = new ArrayList<>();
        if (plugins.containsKey(type)) {
            for (String name : plugins.get(type)) {
                try {
                    // Each call builds fresh instances through the no-argument constructor; a
                    // class that cannot be loaded or constructed is logged and skipped, so the
                    // list can be shorter than the configured names.
                    list.add(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    NofLogUtils.e("plugin " + name + " not loaded: " + e);
                }
            }
        }
        return list;
    }
}
