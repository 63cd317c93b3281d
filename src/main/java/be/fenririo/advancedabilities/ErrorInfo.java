package be.fenririo.advancedabilities;

public interface ErrorInfo
{
    /**
     * @return the error message
     */
    public String getMessage();

    /**
     * @return the name of the cause
     */
    public String getCauseName();

    /**
     * @return the throwable behind the error
     */
    public Throwable getCause();
}
