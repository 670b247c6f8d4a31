package info.jalralor.config.cluster;

import info.jalralor.mega.net.DeviceId;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Boards that work together. The cluster settings file (system property "cluster.file", default
 * "clusters.txt" in the working folder) holds one cluster per line, each entry "MAC@IP", entries
 * separated by whitespace.
 */
public class Clusters {
    private static final Clusters instance = new Clusters();

    public static Clusters getInstance() {
        return instance;
    }

    /**
     * The devices of the cluster holding this device, or just this device when the file is missing
     * or names it in no cluster. Other members get this device's type and name.
     */
    public List<DeviceId> getClusterOrThisNode(DeviceId deviceId) {
        List<DeviceId> cluster = new ArrayList<>();
        Path file = Paths.get(System.getProperty("cluster.file", "clusters.txt"));
        if (Files.exists(file)) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String[] entries = line.trim().split("\\s+");
                    for (String entry : entries) {
                        if (entry.split("@")[0].equalsIgnoreCase(deviceId.getMacAddress().toString())) {
                            for (String member : entries) {
                                String[] macIp = member.split("@");
                                if (macIp[0].equalsIgnoreCase(deviceId.getMacAddress().toString())) {
                                    cluster.add(deviceId);
                                } else {
                                    cluster.add(new DeviceId(deviceId.getType(), macIp[1], macIp[0], deviceId.getName()));
                                }
                            }
                            return cluster;
                        }
                    }
                }
            } catch (IOException ignored) {
            }
        }
        cluster.add(deviceId);
        return cluster;
    }
}
