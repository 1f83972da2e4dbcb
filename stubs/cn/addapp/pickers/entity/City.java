// Stand-in for AndroidPicker (cn.addapp.pickers, not served): a city with its counties, for AddressPicker.
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class City {
    private String areaId;
    private String areaName;
    private String provinceId;
    private List<County> counties = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
