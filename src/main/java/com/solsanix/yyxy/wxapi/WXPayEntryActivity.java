package com.solsanix.yyxy.wxapi;

/**
 * WeChat's pay answers arrive here; WXEntryActivity handles them.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
