/*
 * Provinces and centres both come from the one JSON asset, parsed afresh by Gson on each request
 * into whichever model class is asked for. The chosen province lives in a static field, so
 * setStateId and getStations share it without an instance, while the tutorial methods use the
 * resources of the singleton's context.
 */
package ir.velvotia.khoonyar;

import android.content.Context;

import com.google.gson.Gson;

import ir.velvotia.khoonyar.model.StateModel;
import ir.velvotia.khoonyar.model.Station;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's data: provinces and centres from the data file in assets, the chosen province, help
 * topics and tutorial pages.
 */
public class AppManager {
    private static final String DATA_FILE = "stations.json";
    private static final int[] TUTORIAL_DRAWABLES = {R.drawable.tutorial_1, R.drawable.tutorial_2,
            R.drawable.tutorial_3, R.drawable.tutorial_4};

    private static AppManager instance;
    /**
     * The chosen province; 0, the hint's id, means none.
     */
    private static int stateId;
    private Context context;

    private AppManager(Context context) {
        this.context = context;
    }

    public static AppManager getInstance(Context context) {
        // A new instance is made when the application context differs from the held one; otherwise
        // the existing one is kept.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppManager(context.getApplicationContext());
        }
        return instance;
    }

    public static String[] getHelpTopics(Context context) {
        return context.getResources().getStringArray(R.array.help_topics);
    }

    public static void setStateId(int id) {
        stateId = id;
    }

    public static StateModel.States[] getStates(Context context) {
        return readData(context, StateModel.class).getStates();
    }

    public static ArrayList<Station.Centers> getStations(Context context) {
        ArrayList<Station.Centers> stations = new ArrayList<>();
        for (Station.Centers center : readData(context, Station.class).getCenters()) {
            // Only centres whose state_id equals the chosen id are kept, so the hint's id 0 gives
            // an empty list unless a centre carries state_id 0.
            if (center.getState_id() == stateId) {
                stations.add(center);
            }
        }
        return stations;
    }

    private static <T> T readData(Context context, Class<T> type) {
        // The reader is closed by try-with-resources; a missing or unreadable file surfaces as
        // IllegalStateException instead of a checked exception.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getTutorialsCount() {
        // The count follows the drawable table, so the title and text arrays need at least four
        // entries or their getters throw ArrayIndexOutOfBoundsException.
        return TUTORIAL_DRAWABLES.length;
    }

    public String getTutorialTitle(int position) {
        return context.getResources().getStringArray(R.array.tutorial_titles)[position];
    }

    public String getTutorialText(int position) {
        return context.getResources().getStringArray(R.array.tutorial_texts)[position];
    }

    public int getTutorialDrawable(int position) {
        return TUTORIAL_DRAWABLES[position];
    }
}
