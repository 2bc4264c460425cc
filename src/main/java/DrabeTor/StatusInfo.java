package DrabeTor;

/**
 * Status record; equality goes by key.
 */
public class StatusInfo extends SettingsBase {
   
   StatusKey key = null;
   java.lang.String name = "";
   java.lang.String text = "";
   int code = 0;
   java.lang.String message = "";
   java.lang.String detail = "";
   int level = 0;
   java.lang.String statusText = "Available.";
   StatusListener listener = null;
   
   
   public StatusInfo(StatusListener stLis) {
      super();
      
      message = "";
      key = null;   
      text = "";
      name = "";
      code = 0;
      
      listener = stLis;
   }
   
   
   public StatusInfo() {
      this(null);
   }
   
   
   @Override
   public boolean equals(Object obj) {

      if (obj instanceof StatusInfo) {
         StatusInfo tuple = (StatusInfo)obj;
         // Throws if this status has no key set.
         return key.equals(tuple.key);
      }
      else if (obj instanceof StatusKey) {
         return key.equals(obj);     
      }
         
      return false;
   }
   
   
   @Override
   public int hashCode() {
      return (key == null) ? 0 : key.hashCode();
   }
   
   
   public java.lang.String getMessage() {
      return this.message;
   }
   
   
   public java.lang.String getName() {
      return this.key.name;
   }
   
   
   public java.lang.String getText() {
      return this.text;
   }
   
   
   public java.lang.String getDetail() {
      return this.detail;
   }
   
   
   public int getCode() {
      return this.code;
   }
   
   
   /**
    * Only message changes notify the listener; setText does not.
    */
   public void setMessage(java.lang.String msg) {
      this.message = msg;
      
      if (listener != null) {
         listener.statusChanged(this);
      }
   }
   
   
   public void setText(java.lang.String txt) {
      this.text = txt;
   }
   
   
   @Override
   public Object clone() throws java.lang.CloneNotSupportedException {
      return super.clone();
   }
}
