// Stand-in for a renamed AndroidX profile-installer diagnostics interface (not served under this name): only the members this project's library fragments use.
package app.scheduling;

public interface ProfileDiagnostics {
    void onProfileCompressed();

    void onResult(int code, Object data);
}
