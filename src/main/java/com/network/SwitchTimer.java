/*
 * On and off times for a switch plus an enable flag; no range is enforced, and setDeviceTimer
 * sends each value as a signed 32-bit parameter exactly as set, so an hour of 25 or a minute of 70
 * reaches the request unchanged.
 */
package com.network;

public class SwitchTimer {
	private int timerEnable;
	private int switchOnHour;
	private int switchOnMinute;
	private int switchOffHour;
	private int switchOffMinute;

	public int getTimerEnable() { return timerEnable; }
	public void setTimerEnable(int timerEnable) { this.timerEnable = timerEnable; }
	public int getSwitchOnHour() { return switchOnHour; }
	public void setSwitchOnHour(int switchOnHour) { this.switchOnHour = switchOnHour; }
	public int getSwitchOnMinute() { return switchOnMinute; }
	public void setSwitchOnMinute(int switchOnMinute) { this.switchOnMinute = switchOnMinute; }
	public int getSwitchOffHour() { return switchOffHour; }
	public void setSwitchOffHour(int switchOffHour) { this.switchOffHour = switchOffHour; }
	public int getSwitchOffMinute() { return switchOffMinute; }
	public void setSwitchOffMinute(int switchOffMinute) { this.switchOffMinute = switchOffMinute; }
}
