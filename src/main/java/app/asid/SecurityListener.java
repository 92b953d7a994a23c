/*
 * Callback told of each reported issue, with the consecutive-issue count.
 */
package app.asid;

public interface SecurityListener {
    public void onSecurityIssue(int consecutiveIssues, SecurityIssue issuesCode);
}
