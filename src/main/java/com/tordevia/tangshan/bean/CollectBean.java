package com.tordevia.tangshan.bean;

/**
 * Adds no fields, so a response is read only through the RETCODE and RETMSG it inherits from
 * Common.
 */
public class CollectBean extends Common {
}
