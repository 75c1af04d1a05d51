/*
 * Carries three lists of option strings for warranty and insurance settings, exposed through
 * getters and setters.
 */
package com.lanmerio.adviser.entitiy;

import java.util.List;

public class ServiceAfterConfig {

    private List<String> warranty_year; //保修时间单位
    private List<String> warranty_km; //保修里程单位
    private List<String> insurance; //保险截止时间

    /**
     * Getters return the stored list itself, not a copy, so changes made through it show up in
     * this object; each list is null until its setter runs.
     */
    public List<String> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<String> insurance) {
        this.insurance = insurance;
    }

    public List<String> getWarranty_year() {
        return warranty_year;
    }

    public void setWarranty_year(List<String> warranty_year) {
        this.warranty_year = warranty_year;
    }

    public List<String> getWarranty_km() {
        return warranty_km;
    }

    public void setWarranty_km(List<String> warranty_km) {
        this.warranty_km = warranty_km;
    }

}
