/* Stand-in for the Umeng social SDK's SocializeEntity: the shared item a share listener is told about; the app reads nothing from it. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
