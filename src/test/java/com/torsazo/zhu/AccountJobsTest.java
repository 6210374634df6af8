package com.torsazo.zhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torsazo.AppTestBase;
import com.torsazo.model.UserInfoCacheBean;
import com.torsazo.model.ViewCacheManager;

import org.junit.Test;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void loginOpensTheMainScreenAndStoresTheUser() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        assertNotNull(main);
        UserInfoCacheBean user = (UserInfoCacheBean) ViewCacheManager.getCacheFromTag("11");
        assertEquals("13800000001", user.getUser().mobile);
    }
}
