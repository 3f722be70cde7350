/*
 * Pairs a list of ranked players with a list of ranked squads; the constructor stores both
 * references as given.
 */
package com.calnetia.pitchinvadersapp.fragments;

import com.calnetia.pitchinvadersapp.Models.Ranks.Players;
import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;

import java.util.List;

class RankingsData {
    public List<Players> players;
    public List<Squads> squads;

    public RankingsData(List<Players> players, List<Squads> squads) {
        this.players = players;
        this.squads = squads;
    }
}
