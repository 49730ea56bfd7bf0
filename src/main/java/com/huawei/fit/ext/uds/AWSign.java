package com.huawei.fit.ext.uds;

import java.util.Map;

import org.fastj.fit.intf.IHttpSigner;
import org.fastj.fit.intf.ParameterTable;
import org.fastj.fit.log.LogUtil;

/**
 * 
 * @brief Call UDS Buckets Sign Value <br>
 *        <p>aws_sign(ak, sk, bucket)</p>
 * @param ak AK String
 * @param sk SK String
 * @param bucket Bucket Name String
 * 
 */
public class AWSign implements IHttpSigner {
    
    static {
        // Registration of the uds_ calls runs once, at class load. A failure is only logged, so
        // aws_sign stays usable.
        try {
            UDSCall.regist();
        } catch (Exception e) {
            LogUtil.error("Load UDS lib fail: ", e);
        }
    }

    @Override
    public String name() {
        return "aws_sign";
    }

    @Override
    public String sign(String method, String url, String content, Map<String, String> ps, ParameterTable rf,
            String... param) {
        // param must hold ak, sk and bucket, in that order. With fewer than three values this
        // throws ArrayIndexOutOfBoundsException.
        String ak = param[0];
        String sk = param[1];
        String bkt = param[2];
        
        UDSUtil.signS3(sk, ak, bkt, method, url, content, ps);
        // The signature is written into ps as the Authorization header. The return value is only a
        // marker.
        return "SIGN_NO_RETURN";
    }

}
