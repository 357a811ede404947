package citydata;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.interfaces.CommonCallback;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;
import cn.qqtheme.framework.entity.Province;
import io.StreamUtil;

/**
 * The province / city / county list of the address picker, read once from the asset
 * "city.json" and kept.
 */
public final class CityDataManager {

    private static final String ASSET = "city.json";
    private static final CityDataManager INSTANCE = new CityDataManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile, because the reader thread writes it and any thread may read it.
     */
    private volatile ArrayList<Province> cityList;

    private CityDataManager() {
    }

    public static CityDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The list once it has been read, else null.
     */
    public ArrayList<Province> getCityList() {
        return cityList;
    }

    /**
     * Reads the list off the main thread and hands it to the callback on the main thread; null
     * when the asset cannot be read.
     */
    public void getCityListFromAssets(CommonCallback<ArrayList<Province>> callback) {
        // Each call starts its own thread and reads the asset again, even when the list is already
        // held.
        new Thread(() -> {
            ArrayList<Province> list = null;
            try (InputStream in = CommonAppContext.instance.getAssets().open(ASSET)) {
                List<Province> parsed = JSON.parseArray(new String(StreamUtil.toByteArray(in), StandardCharsets.UTF_8), Province.class);
                // A null parse keeps the held list as it was, and the callback gets null.
                if (parsed != null) {
                    list = new ArrayList<>(parsed);
                    cityList = list;
                }
            } catch (Exception e) {
                LogUtils.e("CityDataManager: " + e);
            }
            ArrayList<Province> result = list;
            // The result is posted to the main looper, so the callback runs on the main thread
            // even when reading failed.
            handler.post(() -> callback.callback(result));
        }, "city-data").start();
    }
}
