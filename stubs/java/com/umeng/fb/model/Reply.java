/* Stand-in for the Umeng feedback SDK's Reply: a user's message in a feedback conversation. */
package com.umeng.fb.model;

public class Reply {
}
