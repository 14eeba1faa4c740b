/*
 * Adds two insurance strings to the entry model. The first nine constructor arguments go straight
 * to TodayPuc, so code that accepts a TodayPuc also accepts an InsuranceReport.
 */
package com.dorririo.puc.comman;

/**
 * An insurance entry: the nine entry fields plus the insurance company and number.
 */
public class InsuranceReport extends TodayPuc {

    private String insurancecompany, insurancenumber;

    /**
     * Argument order must match TodayPuc's for the first nine; no value is checked for null or
     * empty.
     */
    public InsuranceReport(String id, String customername, String vehicletype, String vehiclecompny, String vehiclename,
                           String vehicleno, String pucdate, String expiredate, String mobile,
                           String insurancecompany, String insurancenumber) {
        super(id, customername, vehicletype, vehiclecompny, vehiclename, vehicleno, pucdate, expiredate, mobile);
        this.insurancecompany = insurancecompany;
        this.insurancenumber = insurancenumber;
    }

    public String getInsurancecompany() {
        return insurancecompany;
    }

    public String getInsurancenumber() {
        return insurancenumber;
    }
}
