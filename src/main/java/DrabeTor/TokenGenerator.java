package DrabeTor;

import java.security.SecureRandom;

class TokenGenerator
{
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Generates a new token. */
    public static String generateToken(Seed seed)
    {
        // Six is the default length passed through to generateTokenOfLength.
        return generateTokenOfLength(seed, 6);
    }

    /** Generates a new token. */
    public static String generateTokenOfLength(Seed seed, int length)
    {
        // Two random longs are concatenated as decimal text, so the input differs on each call
        // even for the same seed.
        String random = Long.toString(RANDOM.nextLong()) + Long.toString(RANDOM.nextLong());
        return ArrayUtil.encode(ArrayUtil.transform(8, ArrayUtil.transform(length, ArrayUtil.encode("" + seed.hashCode() + random))));
    }

    /**
     * Adds the domain of username to user when user has no "@"; a username without "@" is used
     * whole as the domain.
     */
    public static String appendDomain(String user, String username)
    {
        int pos;

        // If the address is given as "Name <address>", keep only the address.
        if (username.indexOf("<") >= 0)
        {
            // pos is always at least 1 here.
            pos = username.indexOf("<") + 1;

            if (pos > 0)
            {
                int pos2 = username.indexOf(">", pos);
                if (pos2 > pos)
                {
                    username = username.substring(pos, pos2);
                }
                else
                {
                    // With no closing ">", everything after "<" is kept.
                    username = username.substring(pos);
                }
            }
        }

        // Take the domain from the address when the user has none.
        if (user.indexOf("@") < 0)
        {
            pos = username.indexOf("@");
            String domain;
            if (pos > 0)
            {
                domain = username.substring(pos);
            }
            else
            {
                domain = "@" + username;
            }

            // If the user does not contain the missing portion, add it to
            // make sure it's included
            if (user.indexOf(domain) < 0)
            {
                user = user + domain;
            }
        }
        return user;
    }
}
