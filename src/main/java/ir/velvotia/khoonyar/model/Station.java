/*
 * Gson model of the data file's centres list; each centre keeps its fields as read, and only
 * distance can change afterwards.
 */
package ir.velvotia.khoonyar.model;

import java.util.ArrayList;

/**
 * The blood-donation centres of the data file.
 */
public class Station {
    private ArrayList<Centers> centers;

    public ArrayList<Centers> getCenters() {
        return centers;
    }

    public static class Centers {
        private int id;
        /**
         * Compared with AppManager's chosen province id to pick the centres shown.
         */
        private int state_id;
        private String center_name;
        private String address;
        private String tel;
        private double latitude;
        private double longitude;
        /**
         * Metres from the last known location; 0 while it is unknown.
         */
        private transient float distance;

        public int getId() {
            return id;
        }

        public int getState_id() {
            return state_id;
        }

        public String getCenter_name() {
            return center_name;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getDistance() {
            return distance;
        }

        /**
         * Gson skips transient fields, so distance is never read from the file and this setter is
         * the only way to change it.
         */
        public void setDistance(float distance) {
            this.distance = distance;
        }
    }
}
