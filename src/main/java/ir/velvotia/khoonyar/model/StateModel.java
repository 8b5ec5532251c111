package ir.velvotia.khoonyar.model;

/**
 * The provinces of the data file; the first is the spinner's hint and has no centres.
 */
public class StateModel {
    /**
     * Gson fills this from the data file's "states" key; it stays null if the key is absent.
     */
    private States[] states;

    public States[] getStates() {
        return states;
    }

    public static class States {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
