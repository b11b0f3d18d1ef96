/*
 * Lets a bound client exempt a single package from locking.
 */
package cn.jaltarix.programlock.service;

public interface IApplockService {
	public void tempStopProtect(String packagename);
}
