// Stand-in for the maker's platform library: receives the answer to a runtime-permission request,
// one PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED per permission asked.
package platform.app;

public interface PermissionCallback {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
