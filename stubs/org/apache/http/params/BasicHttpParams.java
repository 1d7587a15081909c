// Stand-in for Apache HttpCore's BasicHttpParams (android-all 15 does not hold it); the code only constructs it.
package org.apache.http.params;

public class BasicHttpParams {
}
