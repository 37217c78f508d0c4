package com.iflytek.bli;

/**
 * Commands that travel as a cmd element in the XML request body.
 */
public enum ProtocolCmdType
{
	useradvice,
}
