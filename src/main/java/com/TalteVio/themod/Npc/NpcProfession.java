/*
 * A fixed set of professions, each with a display name, base stats, an age range, an experience
 * bias, default main-hand and off-hand item ids, and three story lines. parse maps free text to a
 * profession by comparing accent-, case- and punctuation-insensitive forms of both the constant
 * name and the display name. It returns ALDEAO when nothing matches.
 */
package com.TalteVio.themod.Npc;

import java.text.Normalizer;
import java.util.Locale;

/** Profissão usada como base inicial dos atributos e do equipamento. */
public enum NpcProfession {
    /**
     * Arguments in order: display name, base stats, minimum and maximum age, experience bias, hand
     * item, off-hand item, stories; an empty item id means no item for that slot.
     */
    ALDEAO("Aldeão", new NpcStats(7, 8, 10, 8, 10, 7), 18, 72, -8,
            "", "", new String[]{
            "vive de tarefas simples e conhece a rotina da vila",
            "aprendeu vários ofícios observando os moradores",
            "é conhecido por ajudar em trabalhos cotidianos"
    }),
    GUARDA("Guarda", new NpcStats(12, 9, 14, 14, 13, 7), 20, 55, 4,
            "minecraft:iron_sword", "minecraft:shield", new String[]{
            "protege as entradas da vila e conhece as rotas de patrulha",
            "já conteve invasões e confusões locais",
            "leva a segurança dos moradores muito a sério"
    }),
    FERREIRO("Ferreiro", new NpcStats(14, 8, 13, 11, 15, 10), 24, 68, 10,
            "minecraft:iron_pickaxe", "", new String[]{
            "domina ligas metálicas e técnicas de forja pouco comuns",
            "passou anos aperfeiçoando armas e ferramentas",
            "reconhece a qualidade de um metal com poucos golpes"
    }),
    GUERREIRO("Guerreiro", new NpcStats(16, 11, 15, 13, 15, 6), 19, 52, 5,
            "minecraft:iron_axe", "minecraft:shield", new String[]{
            "sobreviveu a diversos confrontos nas fronteiras",
            "treina diariamente para manter o corpo preparado",
            "prefere resolver ameaças em combate direto"
    }),
    ESPADACHIM("Espadachim", new NpcStats(15, 16, 12, 10, 14, 8), 18, 50, 6,
            "minecraft:iron_sword", "", new String[]{
            "aperfeiçoa cortes rápidos e movimentos precisos",
            "estuda distância, postura e tempo de reação",
            "vence pela técnica antes de depender apenas da força"
    }),
    MERCADOR("Mercador", new NpcStats(6, 10, 9, 7, 9, 15), 22, 70, 3,
            "minecraft:emerald", "", new String[]{
            "conhece rotas comerciais e preços de várias regiões",
            "sabe reconhecer uma oportunidade antes dos concorrentes",
            "mantém contatos em vilas e cidades distantes"
    }),
    MAGO("Mago", new NpcStats(5, 9, 8, 6, 9, 18), 20, 90, 7,
            "minecraft:blaze_rod", "minecraft:book", new String[]{
            "dedicou anos ao estudo de energia e símbolos arcanos",
            "guarda anotações sobre fenômenos mágicos incomuns",
            "prefere compreender uma ameaça antes de enfrentá-la"
    }),
    COZINHEIRO("Cozinheiro", new NpcStats(8, 11, 11, 8, 13, 10), 18, 65, 0,
            "minecraft:wooden_sword", "minecraft:bowl", new String[]{
            "transforma ingredientes comuns em refeições memoráveis",
            "trabalha com rapidez mesmo sob muita pressão",
            "conhece receitas de viajantes de várias regiões"
    });

    private final String displayName;
    private final NpcStats baseStats;
    private final int minimumAge;
    private final int maximumAge;
    private final int experienceBias;
    private final String handItem;
    private final String offHandItem;
    private final String[] stories;

    NpcProfession(String displayName, NpcStats baseStats, int minimumAge, int maximumAge,
                  int experienceBias, String handItem, String offHandItem, String[] stories) {
        this.displayName = displayName;
        this.baseStats = baseStats;
        this.minimumAge = minimumAge;
        this.maximumAge = maximumAge;
        this.experienceBias = experienceBias;
        this.handItem = handItem;
        this.offHandItem = offHandItem;
        // The stories are copied here and again in stories(), so callers never share or change the
        // stored array.
        this.stories = stories.clone();
    }

    public String displayName() { return displayName; }
    public NpcStats baseStats() { return baseStats; }
    public int minimumAge() { return minimumAge; }
    public int maximumAge() { return maximumAge; }
    public int experienceBias() { return experienceBias; }
    public String handItem() { return handItem; }
    public String offHandItem() { return offHandItem; }
    public String[] stories() { return stories.clone(); }

    public static NpcProfession parse(String raw) {
        // Null or blank input gives the same default as an unmatched name.
        if (raw == null || raw.isBlank()) return ALDEAO;
        String normalized = normalize(raw);
        for (NpcProfession value : values()) {
            // Both the constant name and the display name are accepted, so "Aldeão", "ALDEAO" and
            // "aldeao" all normalize to "aldeao" and match.
            if (normalize(value.name()).equals(normalized) || normalize(value.displayName).equals(normalized)) {
                return value;
            }
        }
        return ALDEAO;
    }

    private static String normalize(String value) {
        // NFD splits accented letters into a base letter plus combining marks, and \p{M} strips
        // those marks. The text is then lowercased and everything outside a-z and 0-9 is dropped,
        // so "Espadachim!" becomes "espadachim".
        return Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]", "");
    }
}
