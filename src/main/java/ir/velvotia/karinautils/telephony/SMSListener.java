/*
 * Callbacks for the send and delivery outcomes of an SMS.
 */
package ir.velvotia.karinautils.telephony;

public interface SMSListener {
	public void OnSent();

	public void OnSending();

	public void OnNotSent();

	public void OnDelivered();

	public void OnNotDelivered();
}
