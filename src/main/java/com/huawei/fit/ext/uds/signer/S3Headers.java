package com.huawei.fit.ext.uds.signer;

/**
 * Constants only, and every field is implicitly public static final. Names keep their usual mixed
 * case, and the signing code lowercases header names before comparing them.
 */
public interface S3Headers {

   //*******************************Request methods***********************************
   /**
    * HTTP GET command.
    */
   static final String GET       = "GET";
   /**
    * HTTP PUT command.
    */
   static final String PUT       = "PUT";
   /**
    * HTTP POST command.
    */
   static final String POST      = "POST";
   /**
    * HTTP DELETE command.
    */
   static final String DELETE    = "DELETE";
   /**
    * HTTP HEAD command.
    */
   static final String HEAD      = "HEAD";
   
   
   //*******************************True or False key word************************************
   static final String TRUE      = "true";
   /**
    * Literal lowercase text for header and parameter values.
    */
   static final String FALSE     = "false";
   
   //*******************************REST REQUEST HEADER***********************************
   /**
    * Content cache control, allow web page loading speed.
    */
   String CACHE_CONTROL                   = "Cache-Control";
   /**
    * Content Disposition, provide extra information about data obtained from URI.
    */
   String CONTENT_DISPOSITION             = "Content-Disposition";
   /**
    * The encoding used by the content.
    */
   String CONTENT_ENCODING                = "Content-Encoding";
   /**
    * The size of the content selected with URI, in bytes
    */
   String CONTENT_LENGTH                  = "Content-Length";
   /**
    * The base64-encoded 128-bit MD5 digest of the message (without the headers).
    */
   String CONTENT_MD5                     = "Content-MD5";
   /**
    * The format of the data requested in URI.
    */
   String CONTENT_TYPE                    = "Content-Type";
   /**
    * The date and time at which the resource was requested.
    */
   String DATE                            = "Date";
   /**
    * The entity tag stands for the page.
    */
   String ETAG                            = "ETag";
   /**
    * The date when the content was modified.
    */
   String LAST_MODIFIED                   = "Last-Modified";
   /**
    * Server name.
    */
   String SERVER                          = "Server";
   /**
    * The content you expect to receive
    */
   String EXPECT                          = "Expect";
   
   /**
    * Neither starts with "x-amz", so neither enters the canonical amz header block.
    */
   String EXPIRES = "Expires";
   
   String REFERER = "Referer";
   
   
   

   //*******************************S3 SPECFIC PR FIX************************************
   /**
    * Resource specific prefix.
    */
   String X_AMZ_                          = "x-amz-";
   /**
    * Access Control List.
    */
   String X_AMZ_ACL                       = "x-amz-acl";
   /**
    * Date header by Amazon.
    */
   String X_AMZ_DATE                      = "x-amz-date";
   /**
    * User metadata prefix.
    */
   String X_AMZ_META_                     = "x-amz-meta-";
   /**
    * Version Id.
    */
   String X_AMZ_VERSION_ID                = "x-amz-version-id";
   /**
    * MFA information.
    */
   String X_AMZ_MFA                       = "x-amz-mfa";
   /**
    * Unique Id for request.
    */
   String X_AMZ_REQUEST_ID                = "x-amz-request-id";
   /**
    * Host id.
    */
   String X_AMZ_ID_2                      = "x-amz-id-2";
   /**
    * Indicating how to handle metadata.
    */
   String X_AMZ_METADATA_DIRECTIVE        = "x-amz-metadata-directive";
   /**
    * Security token.
    */
   String X_AMZ_SECURITY_TOKEN            = "x-amz-security-token";
   /**
    * Storage strategy.
    */
   String X_AMZ_STORAGE_CLASS             = "x-amz-storage-class";
   /**
    * Server-side encryption algorithm.
    */
   String X_AMZ_SERVER_SIDE_ENCRYPTION    = "x-amz-server-side-encryption";
   /**
    * Expiration info.
    */
   String X_AMZ_EXPIRATION                = "x-amz-expiration";
   
   /**
    * These carry the "x-amz-" prefix, so when sent they are part of the signed header block.
    */
   String X_AMZ_COPY_SOURCE_IF_MATCH              = "x-amz-copy-source-if-match";
   String X_AMZ_COPY_SOURCE_IF_NONE_MATCH         = "x-amz-copy-source-if-none-match";
   String X_AMZ_COPY_SOURCE_IF_UNMODIFIED_SINCE   = "x-amz-copy-source-if-unmodified-since";
   String X_AMZ_COPY_SOURCE_IF_MODIFIED_SINCE     = "x-amz-copy-source-if-modified-since";
   String X_AMZ_COPY_SOURCE                       = "x-amz-copy-source";
   String X_AMZ_COPY_SOURCE_RANGE                 = "x-amz-copy-source-range";
   
   
   /**
    * Also "x-amz-" headers and signed the same way. SX_AMZ_MATDESC holds such a value too.
    */
   String X_AMZ_KEY                               = "x-amz-key";
   String X_AMZ_IV                                = "x-amz-iv";
   String SX_AMZ_MATDESC                          = "x-amz-matdesc";
   String X_AMZ_CRYPTO_INSTR_FILE                 = "x-amz-crypto-instr-file";
   String X_AMZ_UNENCRYPTED_CONTENT_LENGTH        = "x-amz-unencrypted-content-length";
   String X_AMZ_UNENCRYPTED_CONTENT_MD5           = "x-amz-unencrypted-content-md5";
   
   
   /**
    * Only Content-MD5, Content-Type and the date get their own lines in the string to sign, and
    * these lack the "x-amz" prefix, so they are not signed.
    */
   String IF_MODIFIED_SINCE                       = "If-Modified-Since";
   String IF_UNMODIFIED_SINCE                     = "If-Unmodified-Since";
   String IF_MATCH                                = "If-Match";
   String IF_NONE_MATCH                           = "If-None-Match";
   String RANGE                                   = "Range";
   
   //*******************************Object request parameters***********************************
   String X_AMZ_WEBSITE_REDIRECT_LOCATION        = "x-amz-website-redirect-location";
 
   
   
 //*******************************Bucket request parameters***********************************
   String DELIMITER                               = "delimiter";
   /**
    * None of these listing parameters is in SIGNED_PARAMETERS, so they are dropped from the
    * canonical resource. PERFIX holds "prefix".
    */
   String MARKER                                  = "marker";
   String MAX_KEYS                                = "max-keys";
   String PERFIX                                  = "prefix";
   
   /**
    * Also left out of the canonical resource.
    */
   String MAX_UPLOADS                             = "max-uploads";
   String KEY_MARKER                              = "key-marker";
   String UPLOAD_ID_MARKER                        = "upload-id-marker";
   
   String VERSION_ID_MARKER                       = "version-id-marker";
   
 //*******************************Post Policy field keys***********************************
   String AWSACCESSKEYID                          = "AWSAccessKeyId";
   String SIGNATURE                               = "Signature";
   String KEY                                     = "key";
   /**
    * ACL and POLICY have the same text as sub-resources in SIGNED_PARAMETERS.
    */
   String ACL                                     = "acl";
   String POLICY                                  = "policy";
   String SUCCESS_ACTION_REDIRECT                 = "success_action_redirect";
   String REDIRECT                                = "redirect";
   String SUCCESS_ACTION_STATUS                   = "success_action_status";
   
   
   //*******************************Download object methods ***********************************
   String RESPONSE_CONTENT_TYPE                   = "response-content-type";
   /**
    * These and RESPONSE_CONTENT_TYPE are all in SIGNED_PARAMETERS, so they stay in the canonical
    * resource.
    */
   String RESPONSE_CONTENT_LANGUAGE               = "response-content-language";
   String RESPONSE_EXPIRES                        = "response-expires";
   String RESPONSE_CACHE_CONTROL                  = "response-cache-control";
   String RESPONSE_CONTENT_DISPOSITION            = "response-content-disposition";
   String RESPONSE_CONTENT_ENCODING               = "response-content-encoding";
}
