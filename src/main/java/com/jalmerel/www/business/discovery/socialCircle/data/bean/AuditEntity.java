/*
 * Serializable record of one audit entry: an image name and URL, a time, and the user's nickname
 * and id, all as strings.
 */
package com.jalmerel.www.business.discovery.socialCircle.data.bean;

import java.io.Serializable;

public class AuditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imageName;
    public String imageUrl;
    public String createTime;
    public String nickName;
    public String userId;
}
