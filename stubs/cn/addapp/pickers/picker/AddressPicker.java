// Stand-in for AndroidPicker (cn.addapp.pickers, not served): a bottom dialog with linked province / city / county
// wheels (NumberPickers) filled from the given provinces; "OK" reports the chosen three to the OnLinkageListener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

public class AddressPicker {
    private final Activity mActivity;
    private final ArrayList<Province> mProvinces;
    private boolean mCanLoop = true;
    private boolean mHideProvince;
    private boolean mHideCounty;
    private float[] mWeights = {1f, 1f, 1f};
    private OnLinkageListener mListener;
    private NumberPicker mProvinceWheel;
    private NumberPicker mCityWheel;
    private NumberPicker mCountyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    /** Whether a wheel wraps around from its last item to its first. */
    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    /** A hidden province wheel stays on the first province. */
    public void setHideProvince(boolean hideProvince) {
        mHideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        mHideCounty = hideCounty;
    }

    /** NumberPicker always stops at its items, so there is no drag-past mode to switch. */
    public void setWheelModeEnable(boolean wheelModeEnable) {
    }

    /** Width shares of the province, city and county wheels. */
    public void setColumnWeight(float provinceWeight, float cityWeight, float countyWeight) {
        mWeights = new float[]{provinceWeight, cityWeight, countyWeight};
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mProvinces == null || mProvinces.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(mActivity);
        Button cancel = new Button(mActivity);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(mActivity);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        LinearLayout wheels = new LinearLayout(mActivity);
        mProvinceWheel = addWheel(wheels, mWeights[0], mHideProvince);
        mCityWheel = addWheel(wheels, mWeights[1], false);
        mCountyWheel = addWheel(wheels, mWeights[2], mHideCounty);
        root.addView(wheels);

        fill(mProvinceWheel, names(mProvinces));
        onProvinceChanged();
        mProvinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onProvinceChanged();
            }
        });
        mCityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onCityChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener == null) {
                    return;
                }
                Province province = mProvinces.get(mProvinceWheel.getValue());
                List<City> cities = province.getCities();
                City city = cities == null || cities.isEmpty() ? null : cities.get(mCityWheel.getValue());
                List<County> counties = city == null ? null : city.getCounties();
                County county = mHideCounty || counties == null || counties.isEmpty() ? null : counties.get(mCountyWheel.getValue());
                mListener.onAddressPicked(province, city, county);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout parent, float weight, boolean hidden) {
        NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (!hidden) {
            parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }
        return wheel;
    }

    private void onProvinceChanged() {
        List<City> cities = mProvinces.get(mProvinceWheel.getValue()).getCities();
        List<String> names = new ArrayList<>();
        if (cities != null) {
            for (City city : cities) {
                names.add(city.getAreaName());
            }
        }
        fill(mCityWheel, names);
        onCityChanged();
    }

    private void onCityChanged() {
        List<City> cities = mProvinces.get(mProvinceWheel.getValue()).getCities();
        List<String> names = new ArrayList<>();
        if (cities != null && !cities.isEmpty() && cities.get(mCityWheel.getValue()).getCounties() != null) {
            for (County county : cities.get(mCityWheel.getValue()).getCounties()) {
                names.add(county.getAreaName());
            }
        }
        fill(mCountyWheel, names);
    }

    private static List<String> names(List<Province> provinces) {
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getAreaName());
        }
        return names;
    }

    private void fill(NumberPicker wheel, List<String> names) {
        if (names.isEmpty()) {
            names.add("");
        }
        // The displayed values must never be shorter than the range, so the range is reset first.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[0]));
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(mCanLoop);
    }
}
