package com.evdedex.api.response.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Participant ids of a conversation or dialog, grouped by role.
 */
public class Participants {

    private final LinkedHashMap<Participants$ParticipantRole, List<String>> mIdsByRole = new LinkedHashMap<>();

    public void add(String[] ids, Participants$ParticipantRole role) {
        add(Arrays.asList(ids), role);
    }

    public void add(Collection<String> ids, Participants$ParticipantRole role) {
        List<String> roleIds = mIdsByRole.get(role);
        if (roleIds == null) {
            roleIds = new ArrayList<>();
            mIdsByRole.put(role, roleIds);
        }
        roleIds.addAll(ids);
    }

    /**
     * @return the first assigned agent id, or null when no agent is assigned
     */
    public String getAssignedAgentId() {
        List<String> ids = mIdsByRole.get(Participants$ParticipantRole.ASSIGNED_AGENT);
        return ids == null || ids.isEmpty() ? null : ids.get(0);
    }

    /**
     * @return the ids of every role, in the order they were added
     */
    public String[] extractAllParticipantsIds() {
        List<String> all = new ArrayList<>();
        for (List<String> ids : mIdsByRole.values()) {
            all.addAll(ids);
        }
        return all.toArray(new String[0]);
    }
}
