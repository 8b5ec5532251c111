package ir.velvotia.karinautils.date;

/**
 * this interface provide count down date time
 * two methods for tracking ended or not ended
 */
public interface CountDownListener {
    /**
     * onTick repeats every period until the target passes; onEnded fires once.
     */
    void onTick(CountDownDateTime result);
    void onEnded();
}
