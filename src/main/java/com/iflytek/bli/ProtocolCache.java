package com.iflytek.bli;

/**
 * Request cache slot of BusinessLogicalProtocol; nothing is cached through it.
 */
public class ProtocolCache
{
}
