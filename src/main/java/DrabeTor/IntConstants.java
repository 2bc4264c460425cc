package DrabeTor;

/**
 * Shared int constants.
 */
class IntConstants
{
   /**
    * Two-state mode values, off as 0 and on as 1.
    */
   static final int MODE_OFF = 0;
   static final int MODE_ON = 1;
} // eof
