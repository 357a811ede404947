package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.ralvafen.common.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ListPopupDialog;
import app.dialog.LoadingDialogBuilder;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Builders and showers of the app's common dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * The wait shown while the carrier login prepares.
     */
    public static Dialog loginAuthDialog(Activity activity) {
        // Created but not shown; the caller shows and dismisses it.
        return new LoadingDialogBuilder(activity).setMessage(activity.getString(R.string.common_loading)).create();
    }

    /**
     * A wait dialog with the default message; not yet shown.
     */
    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, context.getString(R.string.common_loading));
    }

    public static Dialog loadingDialog(Context context, String msg) {
        return new LoadingDialogBuilder(context).setMessage(msg).create();
    }

    /**
     * Shows content with cancel and confirm; confirm closes it and calls the listener.
     */
    public static void showSimpleDialog(Context context, String content, ConfirmListener listener) {
        new ConfirmDialog(context)
                .setMessage(content)
                .setListener(dialog -> {
                    if (listener != null) {
                        listener.onConfirmClick(dialog, content);
                    }
                })
                .show();
    }

    /**
     * Shows the strings as a bottom list; a tap reports the text and the string id tapped.
     */
    public static void showStringArrayDialog(Context context, Integer[] stringRes, boolean cancelable, ItemClickListener listener) {
        List<String> texts = new ArrayList<>();
        // The texts are built in the order of stringRes, so a tapped row index points to the same
        // slot of stringRes.
        for (Integer id : stringRes) {
            texts.add(context.getString(id));
        }
        new ListPopupDialog(context)
                .setList(texts)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .setListener((dialog, index, text) -> {
                    if (listener != null) {
                        listener.onItemClick(text, stringRes[index]);
                    }
                })
                .show();
    }

    /**
     * A bottom picker of province, city and district, starting at the given ones (matched by id or
     * by name); confirm reports the three picked.
     */
    public static void showCityChooseDialog(Activity activity, ArrayList<Province> list, String province, String city, String district, AddressPickListener listener) {
        // With no provinces, no dialog opens and the listener is never called.
        if (list == null || list.isEmpty()) {
            return;
        }
        new CityChooser(activity, list, province, city, district, listener).show();
    }

    /**
     * Hears the confirm of showSimpleDialog.
     */
    public interface ConfirmListener {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * Hears the tap of showStringArrayDialog: the text and its string id.
     */
    public interface ItemClickListener {
        void onItemClick(String text, int tag);
    }

    public interface AddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    /**
     * Three wheels of province, city and county, each holding the children of the one to its left.
     */
    private static final class CityChooser extends BaseDialog.BaseDialogBuilder<CityChooser> {

        private final List<Province> provinces;
        private final NumberPicker provincePicker;
        private final NumberPicker cityPicker;
        private final NumberPicker countyPicker;
        private final AddressPickListener listener;

        CityChooser(Context context, List<Province> provinces, String province, String city, String district, AddressPickListener listener) {
            super(context);
            this.provinces = provinces;
            this.listener = listener;
            setContentView(R.layout.city_choose_dialog);
            setGravity(Gravity.BOTTOM);
            provincePicker = findViewById(R.id.np_province);
            cityPicker = findViewById(R.id.np_city);
            countyPicker = findViewById(R.id.np_county);
            setOnClickListener(R.id.tv_city_cancel, R.id.tv_city_confirm);

            // No wrapping, so each wheel stops at its first and last name.
            provincePicker.setWrapSelectorWheel(false);
            cityPicker.setWrapSelectorWheel(false);
            countyPicker.setWrapSelectorWheel(false);
            // The initial city is looked up in the initial province, and the district in that
            // city. Anything not found starts at the first entry.
            fill(provincePicker, names(provinces), indexOf(provinces, province));
            fillCities(indexOf(currentProvince().getCities(), city), district);
            // A new province resets the city and county to their first entries; a new city resets
            // the county.
            provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> fillCities(0, null));
            cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> fillCounties(0));
        }

        private Province currentProvince() {
            // A wheel's value is the index into its list.
            return provinces.get(provincePicker.getValue());
        }

        private City currentCity() {
            List<City> cities = currentProvince().getCities();
            // A province without cities shows one blank row and gives a null city.
            return cities.isEmpty() ? null : cities.get(cityPicker.getValue());
        }

        private County currentCounty() {
            City city = currentCity();
            if (city == null || city.getCounties().isEmpty()) {
                return null;
            }
            return city.getCounties().get(countyPicker.getValue());
        }

        private void fillCities(int cityIndex, String district) {
            fill(cityPicker, names(currentProvince().getCities()), cityIndex);
            City city = currentCity();
            fillCounties(city == null ? 0 : indexOf(city.getCounties(), district));
        }

        private void fillCounties(int countyIndex) {
            City city = currentCity();
            fill(countyPicker, names(city == null ? new ArrayList<County>() : city.getCounties()), countyIndex);
        }

        private static void fill(NumberPicker picker, String[] names, int index) {
            // The old names are cleared first, because NumberPicker rejects a names array shorter
            // than its current range, for example going from 30 cities to 5.
            picker.setDisplayedValues(null);
            if (names.length == 0) {
                // A range of 0 to -1 is not allowed, so an empty list shows one blank row.
                names = new String[]{""};
            }
            picker.setMinValue(0);
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
            // The index is clamped into range: index 7 with 5 names gives 4.
            picker.setValue(Math.max(0, Math.min(index, names.length - 1)));
        }

        private static String[] names(List<? extends cn.qqtheme.framework.entity.Area> areas) {
            String[] names = new String[areas.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = areas.get(i).getAreaName();
            }
            return names;
        }

        private static int indexOf(List<? extends cn.qqtheme.framework.entity.Area> areas, String key) {
            // A null or empty key, like a key with no match, selects the first entry.
            if (key == null || key.isEmpty()) {
                return 0;
            }
            for (int i = 0; i < areas.size(); i++) {
                // A key matches either the id or the name.
                if (key.equals(areas.get(i).getAreaId()) || key.equals(areas.get(i).getAreaName())) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onClick(View view) {
            // Both buttons close the dialog; only confirm reports.
            dismiss();
            if (view.getId() == R.id.tv_city_confirm && listener != null) {
                // The city and county are null when the province or city has no children.
                listener.onAddressPicked(currentProvince(), currentCity(), currentCounty());
            }
        }
    }
}
