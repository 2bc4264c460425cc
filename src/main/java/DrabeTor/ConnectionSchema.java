/*
 * Static catalogue of schema markup fragments, setting names and numeric codes for connection
 * settings. The String fragments are ready-made ns, input and output elements that can be
 * concatenated into a larger schema description. The *_KEY constants repeat, as bare strings,
 * names declared by several of those inputs. The int constants give codes for the SSL modes and
 * for several mode, level and flag sets. buildOpsNamespace builds namespace elements whose URL
 * embeds an operation name and a version number.
 */
package DrabeTor;

public class ConnectionSchema {
  /**
   * The private constructor blocks instantiation; every member is static.
   */
  private ConnectionSchema() {}

  /**
   * The name doubles as the prefix and the version is 1; for example "ssl" gives prefix='ssl' and
   * a name URL ending in sslOps/v1/.
   */
  public static String buildOpsNamespace(String name) {
    return buildOpsNamespace(name, name, 1);
  }
  /**
   * Keeps version 1 and lets the prefix differ from the operation name.
   */
  public static String buildOpsNamespace(String name, String prefix) {
    return buildOpsNamespace(name, prefix, 1);
  }
  /**
   * Values are inserted as they are, with no escaping, so name and prefix must not contain a
   * single quote; for example name "ftp", prefix "f" and version 2 give prefix='f' and a URL
   * ending in ftpOps/v2/.
   */
  public static String buildOpsNamespace(String name, String prefix, int version) {
    return "<ns prefix='"+prefix+"' name='http://www.feedvendor.example/ns?"+name+"Ops/v"+version+"/' />";
  }

  /**
   * Fixed namespaces that, unlike buildOpsNamespace output, carry no Ops suffix and no version.
   */
  public static final String SSL_NS_PREFIX = "<ns prefix='ssl' name='http://www.feedvendor.example/ns?ssl/' />";
  public static final String META_NS_PREFIX = "<ns prefix='meta' name='http://www.feedvendor.example/ns?meta/' />";

  /**
   * The values list NONE, IMPLICIT, EXPLICIT, AUTO appears in the same order as the SSL_MODE_*
   * codes 0 to 3 declared below.
   */
  public static final String SSL_MODE_INPUT = "<input name=sslmode              desc='The SSL mode to use while connecting to your server.' default='NONE' values='NONE,IMPLICIT,EXPLICIT,AUTO' />";
  public static final String TRANSFER_MODE_INPUT = "<input name=transfermode         desc='The mode to be used to transfer the file.' values='DEFAULT,ASCII,BINARY' default='DEFAULT'/>";
  /**
   * Both key inputs carry a source attribute, and secretkey is marked with style='password'.
   */
  public static final String AWS_CREDENTIALS_INPUTS = "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token Id for a Google Web application.'/>";
  /**
   * The '#' suffix on these names also appears on log#, error#, ssl:status# and internalconfig#;
   * HEADER_NAME_KEY and HEADER_VALUE_KEY hold the names without it.
   */
  public static final String HEADER_INPUTS = "<input name=header:name#            desc='The name for each custom header to pass with the request.' /><input name=header:value#           desc='The value for each custom header to pass with the request.' />";
  /**
   * SSL_ISSUER_OUTPUT and SSL_SUBJECT_OUTPUT are single elements whose text also appears inside
   * SSL_CERT_OUTPUTS.
   */
  public static final String SSL_ISSUER_OUTPUT = "<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />";
  public static final String SSL_SUBJECT_OUTPUT = "<output name=ssl:subject         desc='The subject of the SSL certificate.' />";
  /**
   * The bundled certificate outputs; ssl:status# is documented as returned only when the
   * showsslstatus input from SHOW_SSL_STATUS_INPUT is TRUE.
   */
  public static final String SSL_CERT_OUTPUTS = "<output name=ssl:issuer          desc='The issuer of the SSL certificate.' /><output name=ssl:subject         desc='The subject of the SSL certificate.' /><output name=ssl:effectivedate    desc='A date before which the certificate is not valid.'/><output name=ssl:expirationdate   desc='A date after which the certificate is not valid.'/><output name=ssl:issuer           desc='The issuer of the SSL certificate.' /><output name=ssl:publickey        desc='The public key of the certificate.'/><output name=ssl:serialnum        desc='The serial number of the certificate encoded as a String.'/><output name=ssl:status#          desc='Shows the progress of the secure connection. Only returned if &apos;showsslstatus&apos; is TRUE.'/><output name=ssl:subject          desc='The subject of the SSL certificate.' />";
  /**
   * Within a desc attribute '&apos;' encodes the single quote, because single quotes delimit the
   * attribute value.
   */
  public static final String LOG_OUTPUT = "<output name=log#                desc='The log for all the communication between the client and the server. Only returned if &apos;showlog&apos; is TRUE.'/>";
  /**
   * The error# output pairs with LOG_OUTPUT; both describe lists rather than single values.
   */
  public static final String ERROR_OUTPUT = "<output name=error#              desc='List of any nonfatal errors encountered during the operation.'/>";
  /**
   * One input accepts several certificate forms, from a full PEM text to a thumbprint;
   * SSL_CERT_KEY holds its bare name.
   */
  public static final String SSL_CERT_INPUT = "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>";
  /**
   * The sslclientcerttype values list names every store type the client certificate input accepts,
   * from user and machine stores to file and blob forms.
   */
  public static final String SSL_CLIENT_CERT_INPUTS = "<input name='sslclientcert'     desc='The name of the certificate store for the client certificate.' /><input name='sslclientcerttype' desc='The store type of the client certificate.' values='USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P7BFILE,P7BBLOB,SSHPUBLIC_KEY_FILE,PPKFILE,PPKBLOB,XMLFILE,XMLBLOB' /><input name='sslclientcertpassword' desc='The password of the client certificate.' /><input name='sslclientcertsubject' desc='The subject of the client certificate. Using an asterisk will find the first certificate in the store.' />";
  /**
   * SHOW_SSL_STATUS_INPUT and SHOW_LOG_INPUT both default to FALSE, and they gate the ssl:status#
   * and log# outputs.
   */
  public static final String SHOW_SSL_STATUS_INPUT = "<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>";
  public static final String SHOW_LOG_INPUT = "<input name=showlog             desc='Whether to return the list of log messages generated during the operation.' value='FALSE,TRUE' default='FALSE'/>";
  public static final String SSL_CERT_KEY = "sslcert";
  /**
   * CHARSET_INPUT defaults to UTF-8; CHARSET_KEY holds the bare name.
   */
  public static final String CHARSET_INPUT = "<input name='charset'           desc='The charset of the exchanged/transferred data.' default='UTF-8'/>";
  /**
   * LOGFILE_INPUT and VERBOSITY_INPUT work together: verbosity sets the detail written to the file
   * named by logfile.
   */
  public static final String LOGFILE_INPUT = "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>";
  public static final String VERBOSITY_INPUT = "<input name='verbosity'         desc='The detail level to use when logging the exchanged/transferred data to the file specified by the logfile input.'/>";
  /**
   * The timeout is in seconds with a default of 60, and zero is documented as no timeout;
   * TIMEOUT_KEY holds the bare name.
   */
  public static final String TIMEOUT_INPUT = "<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />";
  /**
   * Both Kerberos inputs are described as applying only when the authentication scheme is
   * Negotiate.
   */
  public static final String KERBEROS_INPUTS = "<input name='kerberoskdc'       desc='The KDC setting of Kerberos, available when authscheme is Negotiate. '/><input name='kerberosrealm'     desc='The Realm setting of Kerberos, available when authscheme is Negotiate. '/>";
  /**
   * INTERNAL_CONFIG_KEY holds this input's name without the '#' suffix.
   */
  public static final String INTERNAL_CONFIG_INPUT = "<input name=internalconfig#     desc='Sets an internal configuration setting.'/>";
  /**
   * Each firewall input names a source equal to its own name except firewall_server, whose source
   * is firewall_host; firewall_type defaults to NONE.
   */
  public static final String FIREWALL_INPUTS = "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>";
  /**
   * Proxy inputs; proxy_authscheme lists its choices with BASIC marked via def, and proxy_ssltype
   * offers AUTO, ALWAYS, NEVER and TUNNEL.
   */
  public static final String PROXY_INPUTS = "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>";
  /**
   * Unlike the other inputs here, these names use mixed case, and the descriptions tie
   * CertificateStoreType, CertificateStorePassword and CertificateSubject to CertificateStore.
   */
  public static final String CERTIFICATE_STORE_INPUTS = "<input name='CertificateStore'         desc='The name of the certificate store for the client certificate. CertificateStoreType specifies the type of the certificate store specified by CertificateStore. If the store is password protected, specify the password in CertificateStorePassword.' /><input name='CertificateStoreType'     desc='The store type of the certificate store specified by the CertificateStore input.' /><input name='CertificateStorePassword' desc='The password of the certificate store specified by the CertificateStore input.' /><input name='CertificateSubject'       desc='The subject of the certificate store specified by the CertificateStore input. Using an asterisk will find the first certificate in the store.' />";
  /**
   * These names match the firewall input names in FIREWALL_INPUTS, not their source attributes.
   */
  public static final String FIREWALL_TYPE_KEY = "firewall_type";
  public static final String FIREWALL_SERVER_KEY = "firewall_server";
  public static final String FIREWALL_PORT_KEY = "firewall_port";
  public static final String FIREWALL_USER_KEY = "firewall_user";
  public static final String FIREWALL_PASSWORD_KEY = "firewall_password";
  /**
   * These names match the proxy input names; PROXY_EXCEPTIONS_KEY has no matching input fragment
   * in this class.
   */
  public static final String PROXY_SERVER_KEY = "proxy_server";
  public static final String PROXY_AUTO_KEY = "proxy_auto";
  public static final String PROXY_PORT_KEY = "proxy_port";
  public static final String PROXY_USER_KEY = "proxy_user";
  public static final String PROXY_PASSWORD_KEY = "proxy_password";
  public static final String PROXY_SSLTYPE_KEY = "proxy_ssltype";
  public static final String PROXY_AUTHSCHEME_KEY = "proxy_authscheme";
  public static final String PROXY_AUTHTOKEN_KEY = "proxy_authtoken";
  public static final String PROXY_EXCEPTIONS_KEY = "proxy_exceptions";
  /**
   * USER_AGENT_KEY, SENSITIVE_URL_PARAMS_KEY and the cookie keys have no input fragment declared
   * in this class.
   */
  public static final String USER_AGENT_KEY = "useragent";
  public static final String TIMEOUT_KEY = "timeout";
  public static final String LOGFILE_KEY = "logfile";
  public static final String VERBOSITY_KEY = "verbosity";
  public static final String CHARSET_KEY = "charset";
  public static final String TRANSFER_MODE_KEY = "transfermode";
  public static final String SENSITIVE_URL_PARAMS_KEY = "sensitiveurlparams";
  public static final String HEADER_NAME_KEY = "header:name";
  public static final String HEADER_VALUE_KEY = "header:value";
  public static final String INTERNAL_CONFIG_KEY = "internalconfig";
  public static final String COOKIE_NAME_KEY = "cookiename";
  public static final String COOKIE_VALUE_KEY = "cookievalue";
  /**
   * Names for the retry and error-extraction settings; no input fragment for them is declared
   * here.
   */
  public static final String RETRY_STATUS_CODES_KEY = "retrystatuscodes";
  public static final String ERROR_CODE_PATH_KEY = "errorcodepath";
  public static final String ERROR_MESSAGE_PATH_KEY = "errormessagepath";
  public static final String ERROR_RETRY_VALUE_KEY = "errorretryvalue";
  public static final String ERROR_RETRY_PATH_KEY = "errorretrypath";
  public static final String ERROR_MESSAGE_ENCODING_KEY = "errormessageencoding";
  public static final String RETRY_MATCH_KEY = "retrymatch";
  public static final String ERROR_MAX_REQ_RETRIES_KEY = "errormaxreqretries";
  public static final String ERROR_RETRY_WAIT_TIME_KEY = "errorretrywaittime";
  public static final String SENSITIVE_RESPONSE_ATTRS_KEY = "sensitiveresponseattributes";
  /**
   * The SSL mode codes run from 0 to 3 in the order of the values list in SSL_MODE_INPUT.
   */
  public static final int SSL_MODE_NONE = 0;
  public static final int SSL_MODE_IMPLICIT = 1;
  public static final int SSL_MODE_EXPLICIT = 2;
  public static final int SSL_MODE_AUTO = 3;
  /**
   * MODE_n, LEVEL_n and FLAG_n each equal n; the LEVEL constants are declared out of numeric
   * order, which has no effect because each one is independent.
   */
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  public static final int LEVEL_0 = 0;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_4 = 4;
  public static final int LEVEL_1 = 1;
  public static final int FLAG_0 = 0;
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_3 = 3;
  
  /**
   * PROVIDER_NAME_GZIP is the same text with an "Accepts: gzip" suffix appended.
   */
  public static final String PROVIDER_NAME = "Acme Data Provider Engine - www.vendor.example";
  public static final String PROVIDER_NAME_GZIP = "Acme Data Provider Engine - www.vendor.example - Accepts: gzip";
}
