package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr;

/**
 * Interface for state data classes. No methods defined.
 */
public interface StateData {

}
