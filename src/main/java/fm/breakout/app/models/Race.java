/*
 * Supplies race choices as a list. getAlRaceList appends fixed labels to the shared raceList field
 * and returns it, so each further call repeats the labels. getRaceList returns whatever has been
 * added or set so far.
 */
package fm.breakout.app.models;

import java.util.ArrayList;

public class Race {

    ArrayList<String > raceList=new ArrayList<>();

    public Race() {
    }

    public ArrayList<String> getAlRaceList() {
        // Added first, so it sits at index 0.
        raceList.add("Don't want to specify");
        raceList.add("White/Caucasian");
        raceList.add("Black/African American");
        raceList.add("Asian");
        raceList.add("Hispanic/Latino");
        raceList.add("Native American/American Indian");
        raceList.add("Native Hawaiian/Pacific Islander");
        raceList.add("Mixed/Multiracial");
        raceList.add("Other");

        return raceList;
    }

    public ArrayList<String> getRaceList() {
        return raceList;
    }

    public void setRaceList(ArrayList<String> raceList) {
        this.raceList = raceList;
    }
}
