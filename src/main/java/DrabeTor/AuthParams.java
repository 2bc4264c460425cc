package DrabeTor;

/**
 * The names of the values an authentication script is given and answers with.
 */
public class AuthParams {
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String DATABASE = "database";
    public static final String PATH = "path";
    public static final String HTTP_METHOD = "httpmethod";
    public static final String ORIGIN = "origin";
    public static final String ALLOWED_USERS = "allowedusers";
    public static final String ALLOWED_ROLES = "allowedroles";
    public static final String AUTH_SCHEME = "authscheme";
    public static final String AUTH_TOKEN = "authtoken";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String API_KEY = "api_key";
    public static final String TOKEN = "token";
    public static final String TOKEN_IN_PATH = "tokeninpath";
    public static final String AUTHORIZED = "authorized";
    public static final String RESULT_USER = "resultuser";
    public static final String RESULT_ROLE = "resultrole";
}
