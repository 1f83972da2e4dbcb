/*
 * Holds the hardware type constant; HardWareType is just an alias for BANDUBAO_TYPE.
 */
package com.lannezo.robot.sdk.app.config;

public interface MachineType {
    String BANDUBAO_TYPE = "BANDUBAO_OPEN";
    String HardWareType = BANDUBAO_TYPE;
}
