/*
 * Holds one entry's nine string fields, set once by the constructor and read back only through
 * getters, since there are no setters. ExpirePuc and InsuranceReport reuse it by subclassing.
 */
package com.dorririo.puc.comman;

/**
 * One PUC or insurance entry as the server lists it, in the order the fragments pass its fields.
 */
public class TodayPuc {

    /**
     * Dates and the mobile number are kept as the raw server strings, not parsed.
     */
    private String id, customername, vehicletype, vehiclecompny, vehiclename, vehicleno, pucdate, expiredate, mobile;

    /**
     * Order is positional: fragments pass values straight from JSON keys, such as vehicle_no, then
     * puc_date, then expiry_date, so swapping two arguments silently mislabels fields.
     */
    public TodayPuc(String id, String customername, String vehicletype, String vehiclecompny, String vehiclename,
                    String vehicleno, String pucdate, String expiredate, String mobile) {
        this.id = id;
        this.customername = customername;
        this.vehicletype = vehicletype;
        this.vehiclecompny = vehiclecompny;
        this.vehiclename = vehiclename;
        this.vehicleno = vehicleno;
        this.pucdate = pucdate;
        this.expiredate = expiredate;
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public String getCustomername() {
        return customername;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public String getVehiclecompny() {
        return vehiclecompny;
    }

    public String getVehiclename() {
        return vehiclename;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public String getPucdate() {
        return pucdate;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public String getMobile() {
        return mobile;
    }
}
