package com.tordevia.tangshan.bean;

/**
 * Adds nothing, so callers read only the inherited RETCODE and RETMSG.
 */
public class RegisterBean extends Common {
}
