package com.dorririo.puc.comman;

/**
 * An entry in an expired or expiring list; the same nine fields as TodayPuc.
 */
public class ExpirePuc extends TodayPuc {

    public ExpirePuc(String id, String customername, String vehicletype, String vehiclecompny, String vehiclename,
                     String vehicleno, String pucdate, String expiredate, String mobile) {
        super(id, customername, vehicletype, vehiclecompny, vehiclename, vehicleno, pucdate, expiredate, mobile);
    }
}
