// Stand-in for Baidu mobile statistics (com.baidu.mobstat.SendStrategyEnum), which no registry
// serves.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
